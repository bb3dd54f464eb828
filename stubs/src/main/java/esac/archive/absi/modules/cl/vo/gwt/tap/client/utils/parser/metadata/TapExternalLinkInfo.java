// Stand-in for the maker's TAP library: host-supplied external links of table metadata (handed through only).
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata;

public class TapExternalLinkInfo {
}
