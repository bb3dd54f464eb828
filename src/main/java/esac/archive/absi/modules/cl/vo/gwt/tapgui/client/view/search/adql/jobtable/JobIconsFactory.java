/*
 * Builds one column of per-job action icons whose content and behaviour all come from a single
 * JobTableActionsHandler. The handler supplies each row's value string and the action run on
 * update. Through JobOptionsCell, it also supplies the icons and their skip, enable and title
 * rules. The factory only wires these together, once, in its constructor.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;

/**
 * Column factory for general function buttons.
 * 
 *
 */
public class JobIconsFactory implements
	TableColumnFactory<TapJob, String> {

    private Column<TapJob, String> column;
    
    private JobTableActionsHandler jobTableActionsHandler;

    /**
     * Constructor
     * 
     * @param jobTableActionsHandler jobTableActionsHandler
     */
    public JobIconsFactory(JobTableActionsHandler jobTableActionsHandler) {
        
        // Must be set before createColumn runs, because both the cell and the column read this
        // handler.
        this.jobTableActionsHandler = jobTableActionsHandler;        
	
	column = createColumn();
    }

    /**
     *
     * @return Column<TapJob, String>
     */
    private Column<TapJob, String> createColumn() {

	JobOptionsCell optionsCell = new JobOptionsCell(jobTableActionsHandler);
	
        Column<TapJob, String> column = new Column<TapJob, String>(optionsCell) {
            @Override
            public String getValue(TapJob tapJob) {
                // The handler derives each row's value from the job. JobOptionsCell later passes
                // this string back to the handler to decide which icons to skip or disable.
                return JobIconsFactory.this
                        .jobTableActionsHandler
                        .getValue(tapJob);
            }
        };
        
        column.setFieldUpdater(new FieldUpdater<TapJob, String>() {

	    @Override
	    public void update(int index, TapJob job, String value) {              
	        
	        // Passes the row index, the job and the cell's value straight to the handler, which
	        // decides what to do.
	        jobTableActionsHandler.execute(index, job, value);
	        
	    }
        });

	return column;

    }   
    

    public Column<TapJob, String> getColumn() {
	return column;
    }

  
}
