// Stand-in for the maker's utils library: a column whose cells show a tooltip for their row.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;

public abstract class TooltipColumn<T, C> extends Column<T, C> {

	public TooltipColumn(Cell<C> cell) {
		super(cell);
	}

	public abstract String getTooltip(T object);

	@Override
	public void render(Cell.Context context, T object, SafeHtmlBuilder sb) {
		String tooltip = getTooltip(object);
		sb.appendHtmlConstant("<div title=\"" + SafeHtmlUtils.htmlEscape(tooltip == null ? "" : tooltip) + "\">");
		super.render(context, object, sb);
		sb.appendHtmlConstant("</div>");
	}
}
