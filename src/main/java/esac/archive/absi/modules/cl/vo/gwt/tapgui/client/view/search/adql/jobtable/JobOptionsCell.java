/*
 * Renders a row of action icons whose set, visibility, enabled state and tooltip are all decided
 * by a JobTableActionsHandler. The constructor copies the handler's icons into the ImagesCell map.
 * For each icon key, render then asks the handler, using the row's value string, whether to skip
 * the icon, whether it is enabled and which title to show.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.ImagesCell;

import java.util.Map;

public class JobOptionsCell extends ImagesCell {
    
    /**
     * Width of the span that wraps the icons, applied whatever number of icons is drawn.
     */
    public static final String SIZE = "210px"; 
    
    private JobTableActionsHandler jobTableActionsHandler;


    /**
     * Constructor
     */
    public JobOptionsCell(JobTableActionsHandler jobTableActionsHandler) {
        
        this.jobTableActionsHandler = jobTableActionsHandler;
        
        Map<String, ImageResource> icons = this.jobTableActionsHandler.getIcons();
        
        // A null icon map from the handler leaves the cell with no registered icons.
        if (icons != null) {
            for (Map.Entry<String, ImageResource> e : icons.entrySet()) {
                addImageResource(e.getKey(), e.getValue());
            }
        }
        
    }

    /**
     * @param context context
     * @param data data
     * @param sb String builder
     */
    protected void render(Cell.Context context, SafeHtml data, SafeHtmlBuilder sb) {


        if (data == null) {
            return;
        }
        
        // The row's value as plain text, which is passed to the handler for every icon decision.
        String dataAsString = data.asString();


        Map<String, ImageResource> imagesToRender = getImagesToRender();

        if (imagesToRender != null) {

            SafeStyles imgStyleEnabled = SafeStylesUtils.fromTrustedString("float:left;cursor:hand;cursor:pointer;margin:0px 5px 0px 5px;white-space:nowrap;");   
            // Disabled icons keep the same layout and cursor but are drawn at half opacity, with
            // the older alpha filter added as well.
            SafeStyles imgStyleDisabled = SafeStylesUtils.fromTrustedString("float:left;cursor:hand;cursor:pointer;margin:0px 5px 0px 5px;opacity: 0.5;filter: alpha(opacity = 45);white-space:nowrap;");   
            
            // The opening span's nowrap and fixed width keep the icons on one line; the span is
            // closed after the loop.
            sb.appendHtmlConstant("<span style=\"float:left;white-space:nowrap;width:" + SIZE + "\">");
                           
            
            // Icons appear in the iteration order of the map that getImagesToRender returns.
            for (Map.Entry<String, ImageResource> e : imagesToRender.entrySet()) {

                String key = e.getKey();
                
                // Skipped icons emit no HTML, so the rest close up within the span.
                if (jobTableActionsHandler.shouldSkipIcon(key, dataAsString)) {
                    continue;
                }

                
                boolean enable = jobTableActionsHandler.shouldEnableIcon(key, dataAsString);
                // The title depends on the enabled flag, so a disabled icon can carry a different
                // tooltip from an enabled one.
                String title = jobTableActionsHandler.getTitle(key, enable);
                
                SafeHtml rendered;
                
                if (enable) {
                    rendered = formatCell(key, imgStyleEnabled, e.getValue(), title, enable);
                } else {
                    rendered = formatCell(key, imgStyleDisabled, e.getValue(), title, enable);
                }
                
                sb.append(rendered);

            }
            
            sb.appendHtmlConstant("</span>");

        }

    }

}
