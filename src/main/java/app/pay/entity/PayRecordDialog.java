/*
 * Shows a fixed-size, non-cancelable dialog that lists payment records parsed from a JSON array
 * and lets the user pick one to restore a login. The constructor turns each inner array into a
 * ConfirmFlag, skipping invalid rows, and binds the list through RecordAdapter and
 * RecordClickListener. The click listener keeps a single selected record in selectedRecord. The
 * login button reads that record, writes it into several preference stores and the shared
 * BookState, then logs out and starts LoginActivity. Both buttons end by dismissing the dialog and
 * relaunching login, so show2 must be called after construction for anything to appear.
 */
package app.pay.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.ui.model.DialogItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class PayRecordDialog {
        public Context context;

        public View rootView;
        public Dialog dialog;

        /**
         * Holds only rows that passed the id and level check in the constructor. The adapter and
         * the click listener share this same list, so list positions and record indexes stay in
         * step.
         */
        public ArrayList<ConfirmFlag> records;
        public RecordAdapter adapter;

        /**
         * Fixed once in the constructor from the size of records. The login button and the list
         * setup both depend on it.
         */
        public boolean hasRecords;

        public LayoutInflater inflater;

        /**
         * Set only by RecordClickListener. Stays null until the user taps an allowed row, which
         * makes the login button refuse to proceed.
         */
        public ConfirmFlag selectedRecord;

        public DialogItem userInfo;

        /**
         * Taken from the application-wide state, so changes made in the login handler are visible
         * outside this dialog.
         */
        public BookState loginState;


        @SuppressLint("InflateParams")
        public PayRecordDialog(Context context, JSONArray payData) {

            this.context = context;
            dialog = new Dialog(context, R.style.DialogTools);
            this.inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.dialog_selectuser, null);

            selectedRecord = null;

            loginState = MyApplication.bookState;

            Button btLogin = (Button) rootView.findViewById(R.id.btLogin);
            btLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rejects the tap with a long toast unless a record was chosen and its count
                    // is positive. Rows with a count of zero or less can never be selected, so the
                    // count test repeats the listener's rule.
                    if (!hasRecords || selectedRecord == null || ConfirmFlag.getCount(selectedRecord) <= 0) {
                        Toast.makeText(context, "您没有选择付费记录，登录失败。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String userStr = AppPrefs.getUser(getContext());
                    OrderDetail user;
                    // An empty stored string means no saved user, so a fresh OrderDetail is built
                    // instead of parsing.
                    if (!userStr.equals("")) {
                        user = JsonUtils.fromJson(userStr, OrderDetail.class);
                    } else {
                        user = new OrderDetail();
                    }
                    // The record's count becomes the remark and, two lines below, the stored user
                    // id. Its level becomes the amount and the book id.
                    user.setRemark(String.valueOf(ConfirmFlag.getCount(selectedRecord)));
                    user.setAmount(String.valueOf(ConfirmFlag.getLevel(selectedRecord)));
                    AppPrefs.setUser(getContext(), JsonUtils.toJson(user));
                    AppPrefs.setUserId(getContext(), user.getRemark());
                    userInfo = new DialogItem();
                    userInfo.setLevel(String.valueOf(ConfirmFlag.getLevel(selectedRecord)));
                    AppPrefs.setBookId(getContext(), String.valueOf(ConfirmFlag.getLevel(selectedRecord)));
                    AppPrefs.setUserInfo(getContext(), JsonUtils.toJson(userInfo));
                    loginState.nightMode = false;
                    loginState.downloadedCount = ConfirmFlag.getCount(selectedRecord);
                    // This local name hides the userInfo field from here on. The field was already
                    // saved at the line above, so later lines touch only the preferences object.
                    SharedPreferences userInfo = getContext().getSharedPreferences("kaouyu", 0);
                    // commit() writes synchronously, so the values are on disk before logout and
                    // the new activity start below.
                    userInfo.edit().putInt("UserID",loginState.downloadedCount).putBoolean("night_mode", false).commit();
                    // setCurrentBook is skipped when the book already matches, which avoids a
                    // redundant change of state.
                    if(loginState.currentBook!=ConfirmFlag.getLevel(selectedRecord)){
                        loginState.setCurrentBook(ConfirmFlag.getLevel(selectedRecord));
                    }

                    // Dismissing before starting LoginActivity keeps the dialog from outliving its
                    // screen.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    AppPrefs.setAppAds(getContext(), "");
                    MyApplication.getInstance().logout();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }
            });
            Button btCancel = (Button) rootView.findViewById(R.id.btCancel);
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the dialog is showing. A second tap after dismissal does
                    // nothing, so logout cannot run twice from this button.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        AppPrefs.setAppAds(getContext(), "");
                        MyApplication.getInstance().logout();

                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });

            records = new ArrayList<>();
            if(payData != null){

                // Each element is read as an inner array by position. Index 0 is the user id and
                // index 1 the level, which is stored as count. Index 2 is stored as level, indexes
                // 3 to 6 are the name, grade, date and device id, and index 7 is the device limit.
                // Missing numbers default to 0 and missing strings to empty.
                for(int i=0; i < payData.length(); i++){
                    JSONArray recordData = payData.optJSONArray(i);
                    int userId = recordData.optInt(0, 0);
                    int level = recordData.optInt(1, 0);
                    int bookId = recordData.optInt(2, 0);
                    String bookName = recordData.optString(3, "");
                    String grade = recordData.optString(4, "");
                    String date = recordData.optString(5, "");
                    String deviceId = recordData.optString(6, "");
                    int maxDevices = recordData.optInt(7, 0);

                    // Rows with a non-positive user id or level are dropped. For example, a row
                    // with level 0 never reaches the list. The user id is only used for this check
                    // and is not stored.
                    if(userId <= 0 || level <= 0){
                        continue;
                    }

                    // The timestamp is cut down to its date part. If parsing fails, for example on
                    // an empty string, the exception is printed and strDay stays empty, so the raw
                    // text is shown instead.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String strDay = "";
                    try {
                        Date d = sdf.parse(date);
                        if(d != null){
                            strDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    ConfirmFlag confirmFlag = new ConfirmFlag();
                    ConfirmFlag.setCount(confirmFlag, level);
                    ConfirmFlag.setLevel(confirmFlag, bookId);
                    ConfirmFlag.setBookName(confirmFlag, bookName);
                    ConfirmFlag.setGrade(confirmFlag, grade);
                    if(TextUtils.isEmpty(strDay)){
                        ConfirmFlag.setDay(confirmFlag, date);
                    } else {
                        ConfirmFlag.setDay(confirmFlag, strDay);
                    }

                    ConfirmFlag.setMaxDevices(confirmFlag, maxDevices);
                    ConfirmFlag.setDeviceId(confirmFlag, deviceId);

                    records.add(confirmFlag);
                }
            }
            hasRecords = records.size() > 0;

            // With no records, only the title changes. The list gets no adapter, and the login
            // button will refuse.
            if(!hasRecords){
                TextView tvTitle = (TextView)rootView.findViewById(R.id.tvTitle);
                tvTitle.setText("您没有付费记录，无需重新登录。");
            }

            if(hasRecords) {
                ListView lvPayRecord = (ListView) rootView.findViewById(R.id.lvPayBook);
                View head = LayoutInflater.from(context).inflate(R.layout.item_paydata_head, null);
                // The header is added as non-selectable, but it still takes list position 0. That
                // is why the click listener subtracts one.
                lvPayRecord.addHeaderView(head, null, false);
                adapter = new RecordAdapter(records);
                lvPayRecord.setAdapter(adapter);
                lvPayRecord.setOnItemClickListener(new RecordClickListener());
            }

        }

        /**
         * Must run after the constructor. It sizes the window to 90% of the screen width and 60%
         * of its height. A 1080 by 1920 display gives 972 by 1152. It falls back to 720 by 1280
         * when no WindowManager is available.
         */
        public void show2() {
            if (dialog == null || dialog.getWindow() == null) return;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();

            int w = 720;
            int h = 1280;
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                w = dm.widthPixels;
                h = dm.heightPixels;
            }

            dialog.getWindow().setContentView(rootView);
            dialog.getWindow().setLayout((int) (w * 0.9), (int) (h * 0.6));
            // Not cancelable, so back and outside taps cannot close it. Only the two buttons
            // dismiss the dialog.
            dialog.setCancelable(false);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.show();
        }




        /**
         * A mutable row model for one payment record. Every accessor is static and takes the
         * instance explicitly. Each setter returns the value it just stored.
         */
        public static class ConfirmFlag {
            /**
             * Marks the row whose radio button is checked. RecordClickListener keeps at most one
             * row set at a time.
             */
            public boolean confirmed;
            public int count;
            public String bookName;
            public String grade;
            public String day;
            public String deviceId;
            public int maxDevices;
            public int level;

            public ConfirmFlag(){
                confirmed = false;
                count = 0;
                level = 0;
                bookName = "";
                grade = "";
                day = "";
                deviceId = "";
                maxDevices = 0;
            }

            public static boolean getConfirmed(ConfirmFlag scFlag) {
                return scFlag.confirmed;
            }

            public static boolean setConfirmed(ConfirmFlag scFlag, boolean b) {
                scFlag.confirmed = b;
                return scFlag.confirmed;
            }

            public static int getCount(ConfirmFlag scFlag) {
                return scFlag.count;
            }

            public static int setCount(ConfirmFlag scFlag, int c) {
                scFlag.count = c;
                return scFlag.count;
            }

            public static int getLevel(ConfirmFlag scFlag) {
                return scFlag.level;
            }

            public static int setLevel(ConfirmFlag scFlag, int l) {
                scFlag.level = l;
                return scFlag.level;
            }

            public static String getBookName(ConfirmFlag scFlag) {
                return scFlag.bookName;
            }

            public static String setBookName(ConfirmFlag scFlag, String s) {
                scFlag.bookName = s;
                return scFlag.bookName;
            }

            public static String getGrade(ConfirmFlag scFlag) {
                return scFlag.grade;
            }

            public static String setGrade(ConfirmFlag scFlag, String s) {
                scFlag.grade = s;
                return scFlag.grade;
            }

            public static String getDay(ConfirmFlag scFlag) {
                return scFlag.day;
            }

            public static String setDay(ConfirmFlag scFlag, String s) {
                scFlag.day = s;
                return scFlag.day;
            }

            public static String getDeviceId(ConfirmFlag scFlag) {
                return scFlag.deviceId;
            }

            public static String setDeviceId(ConfirmFlag scFlag, String s) {
                scFlag.deviceId = s;
                return scFlag.deviceId;
            }

            public static int getMaxDevices(ConfirmFlag scFlag) {
                return scFlag.maxDevices;
            }

            public static int setMaxDevices(ConfirmFlag scFlag, int m) {
                scFlag.maxDevices = m;
                return scFlag.maxDevices;
            }

        }

        /**
         * Binds records to rows of item_paydata and reuses inflated rows through a ViewHolder
         * stored in the view tag.
         */
        public class RecordAdapter extends BaseAdapter{

            public class ViewHolder {
                public RadioButton selectRadio;
                public TextView bookNameView;
                public TextView dayView;
                public TextView gradeView;
                public TextView userIdView;

            }

            public final ArrayList<ConfirmFlag> records;
            /**
             * The row at this position gets the highlight background. At -1 no row matches, so
             * every row's background is cleared.
             */
            public int selectedPosition = -1;

            public RecordAdapter(ArrayList<ConfirmFlag> payRecord) {
                records = payRecord;
            }

            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, so ids match indexes in records.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A new row is inflated only when there is no recycled view. Otherwise its cached
                // children are fetched from the tag.
                if(convertView == null){
                    convertView = getInflater().inflate(R.layout.item_paydata, parent, false);

                    viewHolder = new ViewHolder();

                    viewHolder.selectRadio = (RadioButton) convertView.findViewById(R.id.rbSelect);
                    viewHolder.bookNameView = (TextView) convertView.findViewById(R.id.tvBookName);
                    viewHolder.dayView = (TextView) convertView.findViewById(R.id.tvDay);
                    viewHolder.gradeView = (TextView) convertView.findViewById(R.id.tvGrade);
                    viewHolder.userIdView = (TextView) convertView.findViewById(R.id.tvUserID);

                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Both branches set a background, so a recycled row never keeps a highlight from
                // its previous position.
                if(selectedPosition == position) {
                    convertView.setBackgroundResource(R.drawable.bt_shape7);
                } else {
                    convertView.setBackgroundResource(0);
                }
                ConfirmFlag record = records.get(position);
                // The radio state comes from the model rather than the view, so it stays correct
                // after recycling and notifyDataSetChanged.
                viewHolder.selectRadio.setChecked(ConfirmFlag.getConfirmed(record));
                // Records limited to two or more devices are disabled here unless their device id
                // equals this device's id. This is the same test the click listener uses to refuse
                // a selection.
                if(ConfirmFlag.getMaxDevices(record) >= 2 && !MyApplication.getInstance().deviceId.equals(ConfirmFlag.getDeviceId(record))){
                    viewHolder.selectRadio.setEnabled(false);
                }
                // The userIdView column shows the record's count, which holds element 1 of the
                // source row.
                viewHolder.userIdView.setText(String.valueOf(ConfirmFlag.getCount(record)));
                viewHolder.gradeView.setText(ConfirmFlag.getGrade(record));
                viewHolder.dayView.setText(ConfirmFlag.getDay(record));
                viewHolder.bookNameView.setText(ConfirmFlag.getBookName(record));
                return convertView;
            }
        }

        /**
         * Turns a row tap into the single selection that the login button later reads.
         */
        public class RecordClickListener implements AdapterView.OnItemClickListener{

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // the list has a header row, so item positions are shifted by one
                int position = i - 1;
                // Also covers a tap on the header, where i is 0 and position becomes -1.
                if(position >= records.size() || position < 0){

                    return;
                }
                ConfirmFlag record = records.get(position);
                if(ConfirmFlag.getCount(record) <= 0){
                    return;
                }

                // A record whose device limit is two or more can only be chosen on the device
                // whose id it carries. Any other device gets a long toast and no change to the
                // selection.
                if(ConfirmFlag.getMaxDevices(record) >= 2 && !MyApplication.getInstance().deviceId.equals(ConfirmFlag.getDeviceId(record))){
                    Toast.makeText(getContext(), "本应用按设备授权，您已经在太多设备上重新登录此账号，请使用您购买本应用的设备登录。", Toast.LENGTH_LONG).show();
                    return;
                }

                // Clearing every flag first keeps exactly one confirmed record after each accepted
                // tap.
                for(int j=0; j<records.size(); j++){
                    ConfirmFlag.setConfirmed(records.get(j), false);
                }
                ConfirmFlag.setConfirmed(record, true);
                selectedRecord = record;

                // Redraws all rows so the radio buttons reflect the new confirmed flags.
                getAdapter().notifyDataSetChanged();
            }
        }

        /**
         * Returns the adapter that is created only when records exist. Row taps can only happen on
         * a list that has one.
         */
        private RecordAdapter getAdapter(){
            return this.adapter;
        }

        private Context getContext() {
            return context;
        }

        private LayoutInflater getInflater() {
            return this.inflater;
        }
    }
