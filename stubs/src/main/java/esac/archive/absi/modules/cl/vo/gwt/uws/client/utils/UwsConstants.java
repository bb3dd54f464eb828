// Stand-in for the maker's UWS library: the output formats of the TAP service.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

public class UwsConstants {
	public enum OutputFormat {
		votable("VOTable", "application/x-votable+xml", "vot"),
		json("JSON", "application/json", "json"),
		csv("CSV", "text/csv", "csv");

		private final String title;
		private final String mime;
		private final String extension;

		OutputFormat(String title, String mime, String extension) {
			this.title = title;
			this.mime = mime;
			this.extension = extension;
		}

		public String getTitle() {
			return title;
		}

		public String getMime() {
			return mime;
		}

		public String getExtension() {
			return extension;
		}
	}
}
