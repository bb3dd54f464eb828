/*
 * Contract for a widget that collects query condition widgets over a given column list, exposes
 * the button that asks for a new condition, and reports how the conditions combine.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.event.dom.client.HasClickHandlers;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;

import java.util.List;

public interface ConditionsPanel {
	
	/**
	 * Texts of the two filter choices; callers compare getSelectedFilterValue against these to
	 * know how conditions combine.
	 */
	public static final String FILTER_ANY = "If any condition";
	public static final String FILTER_ALL = "If all conditions";

	public abstract List<ConditionWidget> getConditions();

	public abstract void setWidth(String width);

	public abstract void clearConditions();

	public abstract void addCondition(ConditionWidget condition);

	public abstract HasClickHandlers getNewConditionButton();

	public abstract void removeCondition(ConditionWidget cw);

	public abstract void setColumns(List<DbColumn> columns);

	public abstract List<DbColumn> getColumns();

	public abstract String getSelectedFilterValue();

	public abstract void setPanelTitle(String title);

	public abstract void setId(String id);


}
