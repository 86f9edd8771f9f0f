package sylarix.chemacademy.fragments;

import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Constant;

/**
 * The videos tab of the study material: a row's image downloads the video and opens it.
 */
public class VideoFragment extends SectionListFragment {
    String url() {
        return Constant.GET_VIDEO_LIST;
    }

    TypeOfData type() {
        return TypeOfData.VideoDetail;
    }

    /**
     * getVideo parses the rows, which ListAdapter draws as VideoDetail.
     */
    Object[] rows(String response) {
        return JSONUtils.getVideo(response);
    }
}
