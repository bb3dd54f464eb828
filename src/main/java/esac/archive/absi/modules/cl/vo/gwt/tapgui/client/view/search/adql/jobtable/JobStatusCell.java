/*
 * Shows one status icon per job row by mapping a numeric status string to one of five icon keys
 * and a title. The mapping is: 2 is Running, 3 Aborted, 4 Completed, 5 Failed, and any other
 * number or unparsable text is Waiting. The constructor registers all five bundle images under
 * those keys so that render can look them up. JobStatusIconFactory supplies the status string from
 * the job.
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

public class JobStatusCell extends ImagesCell {

    /**
     * Keys for the five icons; render picks one and hands it to formatCell together with its
     * image.
     */
    public static final String WORKING = "WORKING";
    public static final String QUEUE = "QUEUE";
    public static final String ERROR = "ERROR";
    public static final String ABORTED = "ABORTED";
    public static final String OK = "OK";

    private final Resources resources = GWT.create(Resources.class);

    /**
     * Constructor
     */
    public JobStatusCell() {
        addImageResource(WORKING, resources.workingIcon());
        addImageResource(QUEUE, resources.waitingIcon());
        addImageResource(ABORTED, resources.abortedIcon());
        addImageResource(ERROR, resources.errorIcon());
        addImageResource(OK, resources.completedIcon());
    }

    /**
     * @param context context
     * @param data data
     * @param sb String builder
     */
    protected void render(Cell.Context context, SafeHtml data,
	    SafeHtmlBuilder sb) {


	// A null value draws nothing, not even the waiting icon.
	if (data == null) {
	    return;
	}
	
	// Starts at 0, so a value that parseInt rejects, such as "" or "RUNNING", keeps a status that
	// no case matches.
	int status = 0; 
	
        try {
            status = Integer.parseInt(data.asString());
        } catch (NumberFormatException e) {
            // non-numeric status is shown as waiting
        }


	Map<String, ImageResource> imagesToRender = getImagesToRender();

	if (imagesToRender != null) {


	    SafeStyles imgStyle = SafeStylesUtils.fromTrustedString("float:left;cursor:hand;cursor:pointer;");

	    String key;
            String title;
	    
            // For example, "5" selects ERROR with the title "Failed", while "0", "1" or "7" all
            // reach the default and show the queue icon titled "Waiting...".
            switch(status) {
                case 3:
                    key = ABORTED;
                    title = "Aborted";
                    break;
                case 4:
                    key = OK;
                    title = "Completed";
                    break;
                case 5:
                    key = ERROR;
                    title = "Failed";
                    break;
                case 2:
                    key = WORKING;
                    title = "Running";
                    break;
                default:
                    key = QUEUE;
                    title = "Waiting...";
                    break;
            }
    
           
	    // Each key chosen above is one the constructor registered, so the lookup uses one of the
	    // five bundle images.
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
	@Source("rotating-gear20x20.gif")
	ImageResource workingIcon();

	/**
	 *
	 * @return ImageResource
	 */
	@Source("gents-queue_20x20.png")
	ImageResource waitingIcon();

	/**
	 *
	 * @return ImageResource
	 */
	@Source("error20x20.png")
	ImageResource errorIcon();

	/**
	 *
	 * @return ImageResource
	 */
	@Source("check20x20.png")
	ImageResource completedIcon();

	/**
	 *
	 * @return ImageResource
	 */
	@Source("cancel20x20.png")
	ImageResource abortedIcon();
    }

}
