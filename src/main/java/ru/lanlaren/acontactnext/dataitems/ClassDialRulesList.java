/*
 * Simple XML root of the dial rules backup; its rule list starts empty, and required = false lets
 * a file without it load.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial rules backup file.
 */
@Root
public class ClassDialRulesList {
	@ElementList(required = false)
	public List<ClassDialRule> list = new ArrayList<ClassDialRule>();

	public ClassDialRulesList() {
	}
}
