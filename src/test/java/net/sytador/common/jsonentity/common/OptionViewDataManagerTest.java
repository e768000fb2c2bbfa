package net.sytador.common.jsonentity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.Gson;

import net.sytador.common.web.CommWebViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older option view's page data and picks, handed to the goods page's option script. */
@RunWith(RobolectricTestRunner.class)
public class OptionViewDataManagerTest {

    /** Goods with one inventory level, its colour picked: the option is added on the page with that pick. */
    @Test
    public void everyLevelPickedAddsTheOptionOnThePage() {
        OptionViewData data = new Gson().fromJson("{inventoryDataList:[{level:1,selName:'Color',"
                + "optionDatailList:[{level:1,selNo:'11',selValue:'Red',selClientValue:'Red'}]}]}", OptionViewData.class);
        OptionViewDataManager manager = new OptionViewDataManager();
        manager.setOptionViewData(data);
        assertEquals(1, manager.getLastLevel());
        manager.setAddMultiInventoryData(1, "Color", data.getInventoryDataList().get(0).getOptionDatailList().get(0));

        CommWebViewController page = new CommWebViewController(RuntimeEnvironment.getApplication());
        assertTrue(manager.sendAddMultiOptionData(page));
        String sent = shadowOf((WebView) page.getChildAt(0)).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("Common.Option.AddMultiOption('1', '11', 'Color', 'Red', '', '', '', '')"));
    }
}
