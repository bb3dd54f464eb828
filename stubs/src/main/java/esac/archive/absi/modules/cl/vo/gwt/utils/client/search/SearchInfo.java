// Stand-in for the maker's utils library: what a simple form search asks for.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.search;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;

public class SearchInfo {

	private List<String> searchFilterList = new ArrayList<String>();
	private List<MetadataQuery> metadataQueryList = new ArrayList<MetadataQuery>();

	public void setSearchFilterList(List<String> searchFilterList) {
		this.searchFilterList = searchFilterList;
	}

	public void setMetadataQueryList(List<MetadataQuery> metadataQueryList) {
		this.metadataQueryList = metadataQueryList;
	}

	public List<MetadataQuery> getMetadataQueryList() {
		return metadataQueryList;
	}
}
