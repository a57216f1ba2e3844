package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.FandSPage;
import com.priravan.usercenter.sdk.activity.StrategyListPage;
import com.priravan.usercenter.sdk.activity.WebStrategyDetailPage;

import org.junit.Before;
import org.junit.Test;

/** Strategies: FandSPage -> StrategyListPage (this game's, else recommended ones) -> WebStrategyDetailPage. */
public class StrategiesTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	private void openStrategies() {
		t.openUserCentreCell(7);
		t.awaitPage(FandSPage.class);
		t.click("anzhi_fas_strategylistpage_11");
		t.awaitPage(StrategyListPage.class);
	}

	/** The text colour of the title of the strategy row showing this title. */
	private int titleColour(String title) {
		ListView list = t.view("azplg_strategy_list_lv_stratgy");
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = Steps.textView(list.getChildAt(i), title);
			if (shown != null) {
				return shown.getCurrentTextColor();
			}
		}
		throw new AssertionError("no row " + title + ": " + t.texts());
	}

	@Test
	public void strategyIsOpenedAndThenShownRead() throws Exception {
		String url = t.server.url() + "/files/guide.html";
		t.server.addStrategy(PluginTestSupport.APP_KEY, "新手攻略", url, "从零开始");
		t.server.addStrategy("2000000000other", "别家攻略", t.server.url() + "/files/other.html", "别的游戏");
		t.login("player1", "secret1");
		openStrategies();
		t.awaitText("从零开始");
		assertTrue(!t.texts().contains("别家攻略"));
		assertEquals(0xff494949, titleColour("新手攻略"));
		Steps.clickItem(t, "新手攻略");
		t.awaitPage(WebStrategyDetailPage.class);
		assertEquals(url, Steps.loadedUrl(t));

		t.page().finishPage();
		t.awaitPage(StrategyListPage.class).finishPage();
		t.awaitPage(FandSPage.class);
		t.click("anzhi_fas_strategylistpage_11");
		t.awaitPage(StrategyListPage.class);
		t.awaitText("从零开始");
		assertEquals(0xffa6a6a6, titleColour("新手攻略"));
	}

	@Test
	public void gameWithoutStrategiesShowsRecommendedOnes() throws Exception {
		String url = t.server.url() + "/files/other.html";
		t.server.addStrategy("2000000000other", "别家攻略", url, "别的游戏");
		t.login("player1", "secret1");
		openStrategies();
		t.awaitText("别家攻略");
		Steps.clickItem(t, "别家攻略");
		t.awaitPage(WebStrategyDetailPage.class);
		assertEquals(url, Steps.loadedUrl(t));
	}
}
