// Stand-in for the maker's TAP library: helpers on table and column flags.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import java.util.List;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.WidgetIconType;

public class Utils {
	public static final int FLAG_RA = 1;
	public static final int FLAG_DEC = 2;
	public static final int FLAG_MAG = 4;
	public static final int FLAG_FLUX = 8;
	public static final int FLAG_PK = 16;
	/** Table flag of the user's own tables. */
	public static final int TABLE_FLAG_USER = 1;

	private static final String[] FLAG_TEXTS = { "Ra", "Dec", "Mag", "Flux", "PK" };
	private static final int[] FLAG_VALUES = { FLAG_RA, FLAG_DEC, FLAG_MAG, FLAG_FLUX, FLAG_PK };

	/** { RA column name, Dec column name } of a table with loaded columns; null entries when not found. */
	public static String[] getRaDecColumns(TableData tableData, String qualifiedTable) {
		String[] raDec = new String[2];
		List<DbColumn> columns = tableData.getColumnsForTable(qualifiedTable);
		if (columns != null) {
			for (DbColumn c : columns) {
				if (raDec[0] == null && (c.getFlags() & FLAG_RA) != 0) {
					raDec[0] = c.getName();
				}
				if (raDec[1] == null && (c.getFlags() & FLAG_DEC) != 0) {
					raDec[1] = c.getName();
				}
			}
		}
		return raDec;
	}

	public static WidgetIconType getWidgetIconType2(int tableFlags, boolean shared) {
		if (shared) {
			return WidgetIconType.SHARED_TABLE;
		}
		if (tableFlags == TABLE_FLAG_USER) {
			return WidgetIconType.USER_TABLE;
		}
		return WidgetIconType.TABLE;
	}

	/** False when the icon no longer matches the shared state. */
	public static boolean isCorrectIconType2(WidgetIconType current, boolean shared) {
		return shared == (current == WidgetIconType.SHARED_TABLE);
	}

	public static boolean isRaDecFound(List<DbColumn> columns) {
		if (columns == null) {
			return false;
		}
		boolean ra = false;
		boolean dec = false;
		for (DbColumn c : columns) {
			if ((c.getFlags() & FLAG_RA) != 0) {
				ra = true;
			}
			if ((c.getFlags() & FLAG_DEC) != 0) {
				dec = true;
			}
		}
		return ra && dec;
	}

	/** "Ra", "Dec", "Mag", "Flux", "PK" (any case) to their flag value; anything else 0. */
	public static int convertTapTableFlag(String flagText) {
		if (flagText != null) {
			for (int i = 0; i < FLAG_TEXTS.length; i++) {
				if (FLAG_TEXTS[i].equalsIgnoreCase(flagText.trim())) {
					return FLAG_VALUES[i];
				}
			}
		}
		return 0;
	}

	public static boolean isRaOrDec(int flags) {
		return (flags & (FLAG_RA | FLAG_DEC)) != 0;
	}

	public static boolean isPrimaryKey(int flags) {
		return (flags & FLAG_PK) != 0;
	}

	/** The text of the first flag set, "" when none. */
	public static String getFlagIds(int flags) {
		for (int i = 0; i < FLAG_VALUES.length; i++) {
			if ((flags & FLAG_VALUES[i]) != 0) {
				return FLAG_TEXTS[i];
			}
		}
		return "";
	}
}
