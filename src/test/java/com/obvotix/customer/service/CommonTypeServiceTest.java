/*
 * Opens the login screen after an area is chosen and reads the lookup rows stored through
 * MultiTypeDao for the three model types. It then stops the server and opens the screen again,
 * checking that the registration and fault lists are still stored. names() turns each type's rows
 * into one comparable string.
 */
package com.obvotix.customer.service;

import static org.junit.Assert.*;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CommonTypeServiceTest extends AppTest {

    /**
     * Joins each row's type id and name, separated by spaces, e.g. "1建议 2投诉 3咨询"; it gives an
     * empty string when the type has no rows.
     */
    private static String names(String type) {
        StringBuilder out = new StringBuilder();
        List<MultiTypeBean> rows = new MultiTypeDao(RuntimeEnvironment.getApplication()).queryByModelType(type);
        for (MultiTypeBean row : rows) {
            out.append(row.getTypeId()).append(row.getTypeName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void loginScreenLoadsTheThreeLookupListsAndKeepsThemWhenOffline() throws Exception {
        chooseArea();
        start(LoginActivity.class);
        Host.settle(1500);
        assertEquals("1您出生的城市？ 2您母亲的姓名？", names("RegistType"));
        assertEquals("1建议 2投诉 3咨询", names("FeedBackType"));
        assertEquals("1漏气 2表具故障 3其他", names("FaultType"));

        // With the server gone, the second screen cannot fetch anything, so the asserted values
        // can only come from rows the first run saved.
        server.stop();
        start(LoginActivity.class);
        Host.settle(1500);
        assertEquals("1您出生的城市？ 2您母亲的姓名？", names("RegistType"));
        assertEquals("1漏气 2表具故障 3其他", names("FaultType"));
    }
}
