/*
 * Shows the user's order list in a scrolling list view. onCreate sets the title and asks ApiClient
 * for data through one of two calls, chosen by the global nightMode flag, with myorderHandler as
 * the receiver. The handler runs on the main looper. It turns either a ready PayMethod list or a
 * raw JSONArray into userOrders, then binds OrderListAdapter or shows an empty-state toast. The
 * adapter reuses rows by storing an OrderItemHolder as each row's tag.
 */
package com.quaderel.xlbxxyydc.user;

import app.book.reader.adapter.BaseListAdapter;
import app.pay.entity.PayMethod;
import app.network.ApiClient;
import app.device.util.AppPrefs;
import app.book.reader.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userorder_list)
public class UserOrderActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;//返回键
    @ViewInject(R.id.title_tv)
    public TextView title_tv;//标题

    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    /**
     * Replaced wholesale by each message of type 18 or 120. It stays null until one arrives, and
     * the display check treats null as empty.
     */
    public ArrayList<PayMethod> userOrders;

    @Override
    public void initImmersionBar() {
        ImmersionBar i =  ImmersionBar.with(this);
        i.titleBar(R.id.toolbar);
        i.statusBarDarkFont(true);
        i.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("我的订单");
        // The flag picks the request: fetchMyOrders is sent the stored user id, and fetchUserPays
        // takes no argument. Both report back through myorderHandler.
        if (MyApplication.bookState.nightMode) {
            ApiClient.getInstance(myorderHandler).fetchMyOrders(AppPrefs.getUserId(UserOrderActivity.this));
        } else {
            ApiClient.getInstance(myorderHandler).fetchUserPays();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Bound to the main looper, so the list view and the toast can be touched directly from
     * handleMessage.
     */
    public Handler myorderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                switch (msg.what) {
                    // 已解析的订单列表
                    case 18: {
                        // Takes the list as already parsed; this is an unchecked cast, so obj must
                        // be an ArrayList of PayMethod.
                        userOrders = (ArrayList<PayMethod>) msg.obj;
                    }
                    break;
                    // 原始JSON订单数据
                    case 120: {
                        // Each element is itself an array of positional fields; a null array
                        // leaves userOrders as it was.
                        JSONArray array = (JSONArray) msg.obj;
                        if (array != null) {
                            userOrders = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                PayMethod payMethod = new PayMethod();
                                JSONArray payinfo = array.optJSONArray(i);
                                // Fields 0 and 1 are joined by a space into the row title, so
                                // ["A","B",...] gives "A B". Indexes 2, 6 and 7 are not read. A
                                // missing index falls back to "", or to -1 for the type at index
                                // 8.
                                payMethod.setExtra(payinfo.optString(0, "") + " " + payinfo.optString(1, ""));
                                payMethod.setLabel(payinfo.optString(3, ""));
                                payMethod.setChannel(payinfo.optString(4, ""));
                                payMethod.hint = payinfo.optString(5, "");
                                payMethod.setType(payinfo.optInt(8, -1));
                                userOrders.add(payMethod);
                            }

                        }
                    }
                    break;
                }

                // Runs after every message, including codes other than 18 and 120, so those redraw
                // whatever list is already held.
                if (userOrders != null && userOrders.size() > 0) {
                    OrderListAdapter adapter = new OrderListAdapter(getBaseContext(), userOrders);
                    listview.setAdapter(adapter);
                } else {
                    //空状态
                    ToastUtil.show("暂无订单记录");
                }
            }
        }
    };

    /**
     * Binds each PayMethod to one order row; inflater and items come from BaseListAdapter.
     */
    public static class OrderListAdapter extends BaseListAdapter<PayMethod> {
        public OrderListAdapter(Context context, ArrayList<PayMethod> dataList) {
            super(context, dataList);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemHolder holder;
            // A fresh row looks up its five text views once and stores them as the tag. A recycled
            // row reads them back, so the tag must be an OrderItemHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_list_item, parent, false);
                TextView nameView = (TextView) convertView.findViewById(R.id.tv);
                TextView payTypeView = (TextView) convertView.findViewById(R.id.tv1);
                TextView orderNoView = (TextView) convertView.findViewById(R.id.tv2);
                TextView dateView = (TextView) convertView.findViewById(R.id.tv3);
                TextView validView = (TextView) convertView.findViewById(R.id.tv4);
                holder = new OrderItemHolder( nameView, payTypeView,  orderNoView,  dateView,  validView);
                convertView.setTag(holder);
            } else {
                holder = (OrderItemHolder) convertView.getTag();
            }
            PayMethod entry = items.get(position);
            // The label is shown as the order number, the channel as the purchase date and hint as
            // the validity period, each behind a fixed caption.
            holder.nameView.setText(entry.getExtra());
            holder.payTypeView.setText("支付方式："+ entry.getDisplayName());
            holder.orderNoView.setText("订单号："+ entry.getLabel());
            holder.dateView.setText("购买日期："+ entry.getChannel());
            holder.validView.setText("有效期：" + entry.hint);
            return convertView;
        }
    }

    /**
     * Holds one row's five text views so getView skips repeated findViewById calls.
     */
    public static class OrderItemHolder {
        public TextView nameView;
        public TextView payTypeView;
        public TextView orderNoView;
        public TextView dateView;
        public TextView validView;
        public OrderItemHolder(TextView nameView, TextView payTypeView, TextView orderNoView, TextView dateView, TextView validView) {
            this.nameView = nameView;
            this.payTypeView = payTypeView;
            this.orderNoView = orderNoView;
            this.dateView = dateView;
            this.validView = validView;
        }
    }

}
