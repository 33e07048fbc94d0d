/*
 * Checks the five views FeedViewFactory builds on a fixed 360 by 640 dp screen: big-image goods,
 * icon goods, icon apps, small-image apps and small-image goods. Each view shows its promoters'
 * fields and loads its image. Each reports an impression for exactly the promoters in sight. A tap
 * yields a click report, a listener call and the promoter's link. The fixed screen size sets how
 * many strip items fit, and the impression counts rely on that.
 */
package com.taobao.newxp.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.newxp.Promoter;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 6: the feed views of the five styles show, report impressions once, and report taps. */
@Config(qualifiers = "w360dp-h640dp")
public class FeedViewFactoryTest extends FeedPlatformTest {

    /**
     * These fields go on every promoter, so both the big image and the icon point at the one
     * served image.
     */
    static final String IMG = ", \"img\": \"${server}/img/a.png\", \"icon\": \"${server}/img/a.png\"";

    /**
     * Resource ids are looked up through FeedRes at run time, the same way the views find them.
     */
    private int title() {
        return FeedRes.taobao_xp_title(activity);
    }

    private int promoterPrice() {
        return FeedRes.taobao_xp_promoterPrice(activity);
    }

    @Test
    public void bigImageGoodsShowInAPager() throws Exception {
        image("a.png");
        Feed feed = load("61001", "{\"displayType\": \"bigImg\", \"resType\": \"TB_ITEM\", \"landing_size\": \"320x150\","
                + " \"promoters\": " + promoters("61001", 2, i -> IMG + ", \"price\": \"299\", \"promoterPrice\": 199") + "}");
        ViewGroup view = show(feed);
        ViewPager pager = (ViewPager) view.getChildAt(0);
        View page = pager.findViewWithTag(0);
        assertEquals("Ad 0", text(page, title()));
        // promoterPrice is a JSON number and shows with a decimal, "¥ 199.0", while price is a
        // string and shows as written, "¥ 299".
        assertEquals("¥ 199.0", text(page, promoterPrice()));
        assertEquals("¥ 299", text(page, FeedRes.taobao_xp_price(activity)));
        assertEquals("Ad 1", text(pager.findViewWithTag(1), title()));
        assertImageLoads(page);
        // Several layout passes let the view work out what is in sight before the impressions are
        // checked.
        relayout(view);
        List<Promoter> ps = feed.getPromoters();
        // Only the current page is in sight, so ps 0 alone has an impression report.
        assertReported("61001", 0, ps.get(0));
        assertTapClicks("61001", pager, 100, 50, ps.get(0));
    }

    @Test
    public void iconGoodsShowInAStripOfItemViews() throws Exception {
        image("a.png");
        Feed feed = load("61002", "{\"displayType\": \"icon\", \"resType\": \"TB_ITEM\", \"landing_size\": \"80x80\","
                + " \"promoters\": " + promoters("61002", 4, i -> IMG + (i == 0 ? ", \"ad_words\": \"Fresh tea\"" : ", \"price\": \"3" + i + "\"")) + "}");
        ViewGroup view = show(feed);
        ItemClickStrip strip = (ItemClickStrip) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        View first = strip.getChildAt(0);
        assertTrue(first instanceof FeedItemView);
        assertEquals("Fresh tea", text(first, title()));
        assertEquals(View.VISIBLE, first.findViewById(title()).getVisibility());
        assertEquals("¥ 31", text(strip.getChildAt(1), promoterPrice()));
        assertImageLoads(first);
        relayout(view);
        List<Promoter> ps = feed.getPromoters();
        assertReported("61002", 0, ps.get(0), ps.get(1), ps.get(2)); // the fourth is out of sight
        // Scrolling to the end and back brings the fourth item into sight. The exact list that
        // follows shows each promoter reported once, so the first three are not reported again.
        strip.scrollTo(strip.getWidth(), 0);
        strip.scrollTo(0, 0);
        assertReported("61002", 0, ps.get(0), ps.get(1), ps.get(2), ps.get(3));
        View second = strip.getChildAt(1);
        // The tap coordinates are in the strip's own space: the centre of the second item, half
        // its width past its left edge and half its height down.
        assertTapClicks("61002", strip, second.getLeft() + second.getWidth() / 2f, second.getHeight() / 2f, ps.get(1));
    }

    @Test
    public void iconAppsShowInAStripOfAppItemViews() throws Exception {
        image("a.png");
        Feed feed = load("61003", "{\"displayType\": \"icon\", \"resType\": \"APP\", \"promoters\": "
                + promoters("61003", 5, i -> IMG) + "}");
        ViewGroup view = show(feed);
        ItemClickStrip strip = (ItemClickStrip) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        View first = strip.getChildAt(0);
        assertTrue(first instanceof FeedItemViewApp);
        assertEquals("Ad 0", text(first, title()));
        assertImageLoads(first);
        relayout(view);
        List<Promoter> ps = feed.getPromoters();
        // At this width four of the five icon apps are in sight, so the fifth gets no impression.
        assertReported("61003", 0, ps.get(0), ps.get(1), ps.get(2), ps.get(3));
        View third = strip.getChildAt(2);
        assertTapClicks("61003", strip, third.getLeft() + third.getWidth() / 2f, third.getHeight() / 2f, ps.get(2));
    }

    @Test
    public void smallImageAppsShowInAPagerWithADownloadButton() throws Exception {
        image("a.png");
        Feed feed = load("61004", "{\"displayType\": \"smallImg\", \"resType\": \"APP\", \"landing_size\": \"60x60\","
                + " \"promoters\": " + promoters("61004", 2, i -> IMG + ", \"description\": \"A game\"") + "}");
        ViewGroup view = show(feed);
        ViewPager pager = (ViewPager) view.getChildAt(0);
        View page = pager.findViewWithTag(0);
        assertTrue(page instanceof FeedPagerSmallImgApp);
        assertEquals("Ad 0", text(page, title()));
        assertEquals("A game", text(page, FeedRes.taobao_xp_des(activity)));
        assertImageLoads(page);
        relayout(view);
        List<Promoter> ps = feed.getPromoters();
        assertReported("61004", 0, ps.get(0));
        assertTapClicks("61004", pager, 100, 30, ps.get(0));

        // The download button opens the same link and sends a report of action 2 for the same
        // promoter.
        page.findViewById(FeedRes.taobao_xp_download(activity)).performClick();
        assertOpened(ps.get(0));
        assertReported("61004", 2, ps.get(0));
    }

    @Test
    public void smallImageGoodsShowInAPagerReportingEachPageShown() throws Exception {
        image("a.png");
        Feed feed = load("61005", "{\"displayType\": \"smallImg\", \"resType\": \"TB_ITEM\", \"landing_size\": \"100x100\","
                + " \"promoters\": " + promoters("61005", 3, i -> IMG + ", \"price\": \"59\"") + "}");
        ViewGroup view = show(feed);
        ViewPager pager = (ViewPager) view.getChildAt(0);
        View page = pager.findViewWithTag(0);
        assertTrue(page instanceof FeedPagerSmallImgItem);
        assertEquals("Ad 0", text(page, title()));
        assertEquals("¥ 59", text(page, promoterPrice()));
        assertImageLoads(page);
        // Moving to page 1 puts both pages in sight, so both get impressions, and the tap lands on
        // ps 1, the current page.
        pager.setCurrentItem(1);
        relayout(view);
        List<Promoter> ps = feed.getPromoters();
        assertReported("61005", 0, ps.get(0), ps.get(1));
        assertTapClicks("61005", pager, 100, 30, ps.get(1));
    }
}
