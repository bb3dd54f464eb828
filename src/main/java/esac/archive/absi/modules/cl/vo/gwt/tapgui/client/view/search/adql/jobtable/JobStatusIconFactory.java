/*
 * Builds, once, a job-table column that shows JobStatusCell's status icon and reacts to updates
 * from it. An ERROR value asks the job's functions to show the error, and ABORTED or OK asks for
 * the summary. Any other value, such as WORKING or QUEUE, does nothing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public class JobStatusIconFactory implements
	TableColumnFactory<Job, String> {

    private Column<Job, String> column;

    /**
     * Constructor
     */
    public JobStatusIconFactory() {
	column = createColumn();
    }

    /**
     *
     * @return Column<Job, String>
     */
    private Column<Job, String> createColumn() {

	JobStatusCell statusCell = new JobStatusCell();
	
        Column<Job, String> column = new Column<Job, String>(statusCell) {
            @Override
            public String getValue(Job job) {
                // A missing job yields an empty string; if the cell renders it, parseInt rejects
                // it and the waiting icon is drawn.
                if (job == null) {
                    return "";
                }
                // The status is concatenated into a string; JobStatusCell expects it to parse as
                // an integer such as "4".
                return "" + job.getStatus();
            }
        };
        
        column.setFieldUpdater(new FieldUpdater<Job, String>() {

	    @Override
	    public void update(int index, Job job, String value) {              
	        
	        // The value handed on by the cell is the key of the icon clicked (ERROR, ABORTED, OK).
	        if (JobStatusCell.ERROR.equals(value)) {
	    	job.getJobFunctions().jobItemShowError(job);
	        } else if (JobStatusCell.ABORTED.equals(value)) {
	    	// ABORTED and OK both open the summary view; only ERROR opens the error view.
	    	job.getJobFunctions().jobItemShowSummary(job);
	        } else if (JobStatusCell.OK.equals(value)) {
	    	job.getJobFunctions().jobItemShowSummary(job);
	        }
	    }
        });

	return column;

    }

    public Column<Job, String> getColumn() {
	return column;
    }

  
}
