package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static com.quaderel.xlbxxyydc.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UserOrderTest extends AppTest {

    private static List<View> orders(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        Loopers.idleMainUntil(() -> list.getAdapter() != null, 10_000);
        return rows(list);
    }

    @Test
    public void deviceAccountOrdersAreTheV3PurchaseRows() throws Exception {
        State.Account me = deviceAccount(server);
        server.markPaid(me.userId, "11");
        Activity screen = openFromMenu(driver, "我的订单");
        assertTrue(screen instanceof UserOrderActivity);
        List<View> rows = orders(screen);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("PEP英语 三年级上册", text(row, R.id.tv));
        assertEquals("支付方式：客服手动生成", text(row, R.id.tv1));
        assertEquals("订单号：ZZ" + me.userId + "B11", text(row, R.id.tv2));
        assertTrue(text(row, R.id.tv3).startsWith("购买日期：20"));
        assertEquals("有效期：永久", text(row, R.id.tv4));
    }

    @Test
    public void weChatAccountOrdersComeFromMyorder() throws Exception {
        State.Account me = weChatAccount(server);
        server.markPaid(me.userId, "12");
        Activity screen = openFromMenu(driver, "我的订单");
        View row = orders(screen).get(0);
        assertEquals("PEP英语 三年级下册", text(row, R.id.tv));
        assertEquals("订单号：ZZ" + me.userId + "B12", text(row, R.id.tv2));
    }

    @Test
    public void noOrdersOnTheServerGivesTheEmptyNotice() throws Exception {
        weChatAccount(server); // content.example answers "[]": reply -18
        Activity screen = openFromMenu(driver, "我的订单");
        Loopers.idleMainUntil(() -> toasted("暂无订单记录"), 10_000);
        assertNull(((ListView) screen.findViewById(R.id.listview)).getAdapter());
    }
}
