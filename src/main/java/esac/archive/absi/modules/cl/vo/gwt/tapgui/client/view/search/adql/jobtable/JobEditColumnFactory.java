/*
 * Builds, once per factory, a job-table column that shows JobEditCell's edit icon. When the cell
 * reports an update, it asks the row's job functions to edit that job's name.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public class JobEditColumnFactory implements
	TableColumnFactory<Job, String> {

    private Column<Job, String> column;

    /**
     * Constructor
     */
    public JobEditColumnFactory() {
	// Creates the column here; getColumn returns this same instance on every call.
	column = createColumn();
    }

    /**
     *
     * @return Column<Job, String>
     */
    private Column<Job, String> createColumn() {

	JobEditCell imageCell = new JobEditCell();
	
        Column<Job, String> column = new Column<Job, String>(imageCell) {
            @Override
            public String getValue(Job job) {
        	// Constant value: every row gets the JOB_EDIT key, so the cell always draws the edit
        	// icon.
        	return JobEditCell.JOB_EDIT;
            }
        };
        
        column.setFieldUpdater(new FieldUpdater<Job, String>() {

	    @Override
	    public void update(int index, Job job, String value) {              
	        // Ignores the value passed in; any update from the cell triggers the name edit for the
	        // row's job.
	        job.getJobFunctions().jobItemEditJobName(job);
	    }
        });

	return column;

    }

    public Column<Job, String> getColumn() {
	return column;
    }
    
  
}
