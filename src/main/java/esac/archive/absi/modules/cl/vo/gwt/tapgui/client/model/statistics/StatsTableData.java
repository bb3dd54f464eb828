/*
 * Empty marker interface for statistics table data; it declares no methods.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.statistics;

public interface StatsTableData {

}
