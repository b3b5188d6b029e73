/*
 * Simple XML root of the formatting rules backup; the rule list starts empty, and required = false
 * lets a file lacking the list still load.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The formatting rules backup file.
 */
@Root
public class ClassFormattingRulesList {
	@ElementList(required = false)
	public List<ClassFormattingRule> list = new ArrayList<ClassFormattingRule>();

	public ClassFormattingRulesList() {
	}
}
