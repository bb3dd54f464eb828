/*
 * Supplies Job rows to a data display without fetching anything itself. When the display's visible
 * range changes, the start and length are passed to the registered TableViewChanged handler.
 * Whoever loads the jobs sends them back through setData, which fills rows from that start index.
 * Moving to the second page of size 20 reports start 20 and size 20.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewChanged;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

import java.util.List;

public class TableJobsDataProvider extends AsyncDataProvider<Job> implements TableDataProvider<Job>{

    private TableViewChanged tableViewChangedHandler;

    @Override
    public void setTableViewChangeHandler(TableViewChanged tableViewChanged) {
        this.tableViewChangedHandler = tableViewChanged;
    }

    @Override
    protected void onRangeChanged(HasData<Job> display) {
        //get the new ranges
        Range range = display.getVisibleRange();
        int start = range.getStart();
        int size = range.getLength();

        // With no handler registered, the range change is dropped and the display gets no new
        // rows.
        if(this.tableViewChangedHandler != null)
            this.tableViewChangedHandler.tableViewChanged(start, size);

    }

    @Override
    public void setData(int start, List<Job> data) {
        this.updateRowData(start, data);
    }

}
