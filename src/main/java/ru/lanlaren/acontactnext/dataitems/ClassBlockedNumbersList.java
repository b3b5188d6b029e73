package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The blocked numbers file. values holds the unformatted numbers of list for lookups; it is not
 * written, so updateValues() rebuilds it after a read.
 */
@Root
public class ClassBlockedNumbersList {
	@ElementList(required = false)
	public List<ClassBlockedNumber> list = new ArrayList<ClassBlockedNumber>();

	@Transient
	public Collection<String> values = new HashSet<String>();

	public ClassBlockedNumbersList() {
	}

	public void updateValues() {
		values = new HashSet<String>();
		for (ClassBlockedNumber item : list) values.add(item.number_unformatted);
	}
}
