// Stand-in for the maker's TAP library: a column read from the service's VOSI tables document.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;

public class XmlDbColumn extends DbColumn {
	public XmlDbColumn(int id, String name, String description) {
		super(id, name, description);
	}
}
