/*
 * Table cell that draws a single clickable edit icon, titled "Edit job name", in every row that
 * has a value. JobEditColumnFactory feeds it the constant JOB_EDIT and turns updates into a
 * job-name edit.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.ImagesCell;

import java.util.Map;

public class JobEditCell extends ImagesCell {

    /**
     * Key under which the edit icon is registered and looked up; the column's value for every row
     * is this same string.
     */
    public static final String JOB_EDIT = "JOB_EDIT";

    private final Resources resources = GWT.create(Resources.class);

    /**
     * Constructor
     */
    public JobEditCell() {
        // Registers the bundle's edit icon in the ImagesCell map so that render can fetch it by
        // key.
        addImageResource(JOB_EDIT, resources.editIcon());
    }

    /**
     * @param context context
     * @param data data
     * @param sb String builder
     */
    protected void render(Cell.Context context, SafeHtml data,
            SafeHtmlBuilder sb) {


        // A null value leaves the cell empty.
        if (data == null) {
            return;
        }

        Map<String, ImageResource> imagesToRender = getImagesToRender();

        if (imagesToRender != null) {


            SafeStyles imgStyle = SafeStylesUtils.fromTrustedString("float:left;cursor:hand;cursor:pointer;");

            // The data's content is ignored: the JOB_EDIT icon is drawn whatever string the row
            // supplies.
            String key = JOB_EDIT;
            String title = "Edit job name";
            SafeHtml rendered = formatCell(key, imgStyle, imagesToRender.get(key), title);
            sb.append(rendered);

        }

    }

    /**
     * Images bundle
     */
    public interface Resources extends ClientBundle {

        /**
         *
         * @return ImageResource
         */
        @Source("file_edit_16x16_bw.png")
        ImageResource editIcon();
    }

}
