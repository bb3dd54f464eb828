/*
 * Builds condition widgets for a list of columns, optionally with a preselected operator; the
 * factory calls initialize each time it hands the creator out.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;

import java.util.List;

public interface ConditionWidgetCreator {
	
	public void initialize();
	
	public ConditionWidget create(String gwtBaseId, int id, List<DbColumn> columns);
	
	public ConditionWidget create(String gwtBaseId, int id, List<DbColumn> columns, QueryConstants.Operator defaultOperator);

}
