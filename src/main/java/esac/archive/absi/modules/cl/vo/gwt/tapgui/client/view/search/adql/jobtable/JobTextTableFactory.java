/*
 * Builds one text column for the TAP job table, showing the job property chosen by the JobField
 * given at construction, with a tooltip from TapUtils for every row. getValue switches on that
 * field. It delegates dates and sizes to UwsUtils and handles the row-count and name-or-id cases
 * itself.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TooltipColumn;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

public class JobTextTableFactory implements
	TableColumnFactory<TapJob, String> {

    /**
     * Job field shown by the column.
     */
    public enum JobField {
	id,
	title,
	idAndTitle, 
	creationDate,
	numRows,
	size
    }

    private Column<TapJob, String> column;

    /**
     * Must not be null: getValue switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    private JobField jobField;

    /**
     * Constructor
     *
     * @param jobField {@link JobField}
     */
    public JobTextTableFactory(JobField jobField) {
	this.jobField = jobField;
	column = createColumn();
    }

    /**
     *
     * @return Column<TapJob, String>
     */
    private Column<TapJob, String> createColumn() {

	TextCell textCell = new TextCell();
	
        TooltipColumn<TapJob, String> column = new TooltipColumn<TapJob, String>(textCell) {
            @Override
            public String getValue(TapJob job) {
                
                // A null row renders the placeholder "loading..." and, in getTooltip, an empty
                // tooltip.
                if (job == null) {
                    return "loading...";
                }

                
                switch (jobField) {
        		case creationDate :
        		    return UwsUtils.getJobCreationTimeAsString(job);
        		case id:
        		    return job.getId();
        		case numRows:
        		    return getSuitableJobResultRows(job);
        		case title:
        		    return job.getName();
        		case size:
        		    return UwsUtils.getJobSizeText(job);
        		case idAndTitle:
        		    return getSuitableJobTitle(job);
        		default:
        		    break;
                }

		// Reached only if the switch leaves through default; every current JobField value returns
		// inside the switch.
		return "";
	    }
	
            @Override
            public String getTooltip(TapJob job) {
                if (job == null) {
                    return "";
                }
                return TapUtils.getJobTooltip(job);
            }
        };


	return column;

    }

    /**
     * Return job name if set, otherwise return job id.
     *
     * @param job job
     * @return title
     */
    private String getSuitableJobTitle(TapJob job) {

	if (job == null) {
	    return "";
	}
	String name = job.getName();
	// For example, a job named "my query" shows that name, while a job whose name is null or empty
	// shows its id instead.
	if (name != null && !name.isEmpty()) {
	    return name;
	} else {
	    return job.getId();
	}

    }

    private String getSuitableJobResultRows(TapJob job) {
	// Cross-match jobs and negative row counts show blank. A job with 42 result rows shows "42",
	// and one with 0 shows "0".
	if (!job.isXmatch() && job.getResultRows() >= 0) {
	    return "" + job.getResultRows();
	}
	return "";
    }

    /**
     * 
     * @return column
     */
    public Column<TapJob, String> getColumn() {
	return column;
    }
}
