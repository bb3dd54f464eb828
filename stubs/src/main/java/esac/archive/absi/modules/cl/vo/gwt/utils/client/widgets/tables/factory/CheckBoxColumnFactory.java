// Stand-in for the maker's utils library: a column of check boxes that select jobs.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public class CheckBoxColumnFactory implements TableColumnFactory<Job, Boolean> {

	private final Column<Job, Boolean> column;

	public CheckBoxColumnFactory() {
		column = new Column<Job, Boolean>(new CheckboxCell(false, false)) {
			@Override
			public Boolean getValue(Job job) {
				return job != null && job.isSelected();
			}
		};
		column.setFieldUpdater(new FieldUpdater<Job, Boolean>() {
			@Override
			public void update(int index, Job job, Boolean value) {
				if (job != null) {
					job.setSelected(Boolean.TRUE.equals(value));
				}
			}
		});
	}

	@Override
	public Column<Job, Boolean> getColumn() {
		return column;
	}
}
