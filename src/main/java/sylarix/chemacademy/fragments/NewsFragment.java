/*
 * Supplies SectionListFragment with the news endpoint, the News row type and the parser that turns
 * the reply into rows.
 */
package sylarix.chemacademy.fragments;

import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;

/**
 * The news of the student's courses.
 */
public class NewsFragment extends SectionListFragment {
    String url() {
        return Constant.GET_NEWS_LIST;
    }

    TypeOfData type() {
        return TypeOfData.News;
    }

    Object[] rows(String response) {
        return JSONUtils.getNews(response);
    }
}
