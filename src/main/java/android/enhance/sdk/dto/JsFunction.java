package android.enhance.sdk.dto;

/**
 * A javascript function to call in a web page whose url contains {@link #getUrl()};
 * toString() gives the "javascript:name('arg',...)" url that calls it.
 */
public class JsFunction extends BasicDto {
	private static final long serialVersionUID = 1L;

	private String url;
	private String name;
	private String[] args;

	public JsFunction() {
	}

	public JsFunction(String url, String name, String... args) {
		this.url = url;
		this.name = name;
		this.args = args;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("javascript:").append(name).append("(");
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (i > 0)
					builder.append(",");
				builder.append("'").append(args[i] == null ? "" : args[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
			}
		}
		return builder.append(")").toString();
	}
}
