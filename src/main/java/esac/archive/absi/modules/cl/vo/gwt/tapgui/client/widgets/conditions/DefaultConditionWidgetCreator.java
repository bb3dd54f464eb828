/*
 * Default creator: each create call returns a new DefaultConditionWidget for the given base id,
 * row id and columns. The four-argument form also passes the operator to preselect, and initialize
 * does nothing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;

import java.util.List;

public class DefaultConditionWidgetCreator implements ConditionWidgetCreator {

	@Override
	public void initialize() {
		//Nothing to do
	}
	
	@Override
	public ConditionWidget create(String gwtBaseId, int id, List<DbColumn> columns) {
		return new DefaultConditionWidget(gwtBaseId, id, columns);
	}

	@Override
	public ConditionWidget create(String gwtBaseId, int id, List<DbColumn> columns, QueryConstants.Operator defaultOperator) {
		return new DefaultConditionWidget(gwtBaseId, id, columns, defaultOperator);
	}

}
