/*
 * Callback with a single method through which statistics schemas are asked to be loaded.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.statistics;

public interface StatsTableDataListener {

	void doLoadStatsSchemas();

}
