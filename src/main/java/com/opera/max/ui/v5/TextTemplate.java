/*
 * Placeholder tokens, each holding its literal brace-wrapped text for substitution.
 */
package com.opera.max.ui.v5;

enum TextTemplate {
	App("{app}"), Saved("{saved}");

	final String template;

	private TextTemplate(String template) {
		this.template = template;
	}
}
