/*
 * Checks load-more paging on the PTS state list, the search list and the fault list, where a full
 * first page holds 10 rows. twoPages is the shared step: wait for ten rows, scroll to position 10
 * to ask for the next page, then wait for the full total. footerShows looks at the load-more item
 * at adapter position equal to the row count and checks which of its state views is visible. rows
 * counts only the adapter's data, never the footer.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrivo.sw.server.StandInServer;
import com.pelrivo.sw.ui.activity.HomeActivity;
import com.pelrivo.sw.ui.activity.PTSStateActivity;
import com.pelrivo.sw.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The paging rules of the lists of jobs 6, 7 and 8: where load-more ends, retries and restarts. */
public class PagingRulesTest extends JobTestBase {

    @Test
    public void loadMoreEndsAtTheLastPageAndIsGoneAfterAShortFirstPage() {
        loggedIn();
        RecyclerView rv = start(PTSStateActivity.class).findViewById(R.id.rv_pts);
        // Hospital 1 has 12 rows: page 1 gives 10 and page 2 the last 2, after which the footer
        // must show its end state.
        twoPages(rv, 12);
        rv.scrollToPosition(12);
        waitFor("the end footer", () -> footerShows(rv, R.id.load_more_load_end_view));

        // The search list follows the same paging rules for the keyword 故障.
        SearchActivity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("故障");
        RecyclerView found = search.findViewById(R.id.rv_search);
        twoPages(found, 12);
        found.scrollToPosition(12);
        waitFor("the search's end footer", () -> footerShows(found, R.id.load_more_load_end_view));

        // In hospital 2 the list has one row; after a short first page no footer item exists, so
        // the item count equals the row count of 1.
        prefs().edit().putString("hospitalId", "2").commit();
        RecyclerView one = start(PTSStateActivity.class).findViewById(R.id.rv_pts);
        waitFor("the only row, no footer", () -> rows(one) == 1 && one.getAdapter().getItemCount() == 1
                && one.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void aFailedPageIsAskedAgainNotSkipped() {
        loggedIn();
        RecyclerView rv = start(PTSStateActivity.class).findViewById(R.id.rv_pts);
        waitFor("page 1", () -> rows(rv) == 10);
        // With the server stopped, the page 2 request fails, which must show the fail footer and
        // an error toast.
        server.stop();
        rv.scrollToPosition(10);
        waitFor("the fail footer", () -> footerShows(rv, R.id.load_more_load_fail_view));
        assertEquals("获取PTS数据失败", ShadowToast.getTextOfLatestToast());
        // The server is restarted on the same proxy port that the app's requests go through.
        server = StandInServer.start(Integer.getInteger("http.proxyPort"));
        // Tapping the fail footer at position 10 retries. Reaching 12 rows shows that page 2 was
        // fetched again and not skipped.
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        waitFor("page 2", () -> rows(rv) == 12);
    }

    @Test
    public void aNewFilterAfterPagingStartsAgainAtPageOne() {
        loggedIn();
        PTSStateActivity pts = start(PTSStateActivity.class);
        RecyclerView transactions = pts.findViewById(R.id.rv_pts);
        twoPages(transactions, 12);
        ((EditText) pts.findViewById(R.id.et_pts_search)).setText("D-40");
        // A new filter after two pages must start again at page 1: the 3 matching rows replace the
        // 12 and are not appended to them.
        waitFor("the filtered transactions", () -> rows(transactions) == 3);

        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.nav_trouble).performClick();
        // The fault list only exists after its tab is tapped, so it is awaited.
        waitFor("the fault list", () -> home.findViewById(R.id.rv_trouble) != null);
        RecyclerView faults = home.findViewById(R.id.rv_trouble);
        twoPages(faults, 12);
        ((EditText) home.findViewById(R.id.et_trouble_search)).setText("电气");
        waitFor("the filtered faults", () -> rows(faults) == 3);

        SearchActivity search = start(SearchActivity.class);
        EditText keywords = search.findViewById(R.id.et_search);
        keywords.setText("故障");
        RecyclerView found = search.findViewById(R.id.rv_search);
        twoPages(found, 12);
        // New keywords after paging must restart the search from page 1.
        keywords.setText("通讯故障");
        waitFor("the new search", () -> rows(found) == 3);
    }

    private static int rows(RecyclerView rv) {
        // Size of the adapter's data list, so the load-more footer is not counted.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Waits for the first page of 10, scrolls to its end and waits for the second. */
    private static void twoPages(RecyclerView rv, int total) {
        // total is the row count after page 2, for example 12 = 10 + 2.
        waitFor("page 1", () -> rows(rv) == 10);
        rv.scrollToPosition(10);
        waitFor("page 2", () -> rows(rv) == total);
    }

    private static boolean footerShows(RecyclerView rv, int id) {
        // With n data rows in positions 0 to n-1, the footer is item n. It is null until the
        // footer has been laid out.
        RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(rows(rv));
        return footer != null && footer.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
