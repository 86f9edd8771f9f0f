package sylarix.chemacademy.fragments;

import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;

/**
 * The documents tab of the study material: a row's image downloads the document and opens it.
 */
public class DocumentFragment extends SectionListFragment {
    String url() {
        return Constant.GET_DOCUMENT_LIST;
    }

    TypeOfData type() {
        return TypeOfData.DocumentDetail;
    }

    /**
     * Turns the document list reply into the rows the list shows.
     */
    Object[] rows(String response) {
        return JSONUtils.getDocumentDashboard(response);
    }
}
