/*
 * Tests the problem-list form wtss_problemlist, driven as a ListView over the rows of
 * problems.json with user 11 as the current user. Each test starts from a cleared DataStore, so
 * rows deleted in one test do not carry into the next. The tests check three things: search text
 * filtering, a row link opening a modal detail form that carries the row's fields as custom
 * params, and a row deleted after the list loaded producing a message instead of a detail view.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;

class ProblemListPluginTest {

    @BeforeEach
    void loadProblems() {
        // DataStore is reached through static calls, so it is shared by all tests; clearing before
        // loading keeps each test on the same rows.
        DataStore.clear();
        DataStore.load("problems.json");
        // RequestContext.get() returns one process-wide instance, so the user id set here stays in
        // force for every later call until changed.
        RequestContext.get().setCurrUserId(11L);
    }

    /**
     * Collects the ids in display order, so the list assertions below check order as well as
     * membership.
     */
    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : list.getRows()) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    void searchMatchesQuestionOrModifierNameAndEmptyTextShowsAll() {
        ListView list = (ListView) FormView.open("wtss_problemlist", new HashMap<>());
        assertEquals(3, ids(list).size());

        // The search matches either the question text or the modifier's name: this term hits only
        // the question of row 21, while the next term hits the modifier of rows 22 and 23.
        list.searchEnter("searchap", "补签");
        assertEquals(java.util.Collections.singletonList(21L), ids(list));

        list.searchEnter("searchap", "赵");
        assertEquals(java.util.Arrays.asList(22L, 23L), ids(list));

        // An empty search text lifts the filter and brings back all three rows.
        list.searchEnter("searchap", "");
        assertEquals(3, ids(list).size());
    }

    @Test
    void rowLinkOpensTheDetailAsModalInsteadOfTheBillForm() {
        ListView list = (ListView) FormView.open("wtss_problemlist", new HashMap<>());
        // Row index 1 is problem 22, as the pkid assertion below shows.
        list.hyperLinkClick(1, "question");

        assertEquals(1, list.getShownForms().size());
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("wtss_problemdetail", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        Map<String, Object> params = shown.getCustomParams();
        assertEquals("加班怎么算", params.get("question"));
        assertEquals("<p>按规则折算</p>", params.get("answer_tag"));
        assertEquals("赵磊", params.get("modifier"));
        // The date param is compared with the stored record's own modifytime, so the detail
        // receives the record value rather than a formatted string.
        assertEquals(DataStore.queryOne("wtp_attcommproblem", 22L).getDate("modifytime"), params.get("modifytime"));
        assertEquals(22L, params.get("pkid"));

        // The first opened view is the detail form built from those params; its label and html
        // control show the question and the answer markup.
        FormView detail = list.getOpenedViews().get(0);
        assertEquals("加班怎么算", ((Label) detail.getControl("labelquestion")).getText());
        assertEquals("<p>按规则折算</p>", ((Html) detail.getControl("answerap")).getContent());
    }

    @Test
    void detailOfARowDeletedMeanwhileIsCancelledWithItsMessage() {
        ListView list = (ListView) FormView.open("wtss_problemlist", new HashMap<>());
        // The row is deleted after the list has loaded, so index 0 still shows problem 21 when its
        // link is clicked.
        DataStore.delete("wtp_attcommproblem", 21L);
        list.hyperLinkClick(0, "question");

        // The show parameter still carries pkid but no question, no view is opened, and the list
        // reports exactly one message.
        assertEquals(21L, list.getShownForms().get(0).getCustomParams().get("pkid"));
        assertFalse(list.getShownForms().get(0).getCustomParams().containsKey("question"));
        assertTrue(list.getOpenedViews().isEmpty());
        assertEquals(java.util.Collections.singletonList("数据已不存在，请刷新。"), list.getMessages());
    }
}
