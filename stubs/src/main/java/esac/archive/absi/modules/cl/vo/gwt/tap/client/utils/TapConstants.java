// Stand-in for the maker's TAP library: TAP constants (target name resolvers).
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

public class TapConstants {
	public enum TargetNameResolver {
		SIMBAD("SIMBAD"), NED("NED"), GIVEN_BY_PROPOSER("Given by proposer");

		private final String displayValue;

		TargetNameResolver(String displayValue) {
			this.displayValue = displayValue;
		}

		public String getDisplayValue() {
			return displayValue;
		}

		/** The resolver with this display value, or null. */
		public static TargetNameResolver get(String displayValue) {
			for (TargetNameResolver r : values()) {
				if (r.displayValue.equals(displayValue)) {
					return r;
				}
			}
			return null;
		}
	}
}
