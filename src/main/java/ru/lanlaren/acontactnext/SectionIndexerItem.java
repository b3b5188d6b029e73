package ru.lanlaren.acontactnext;

/**
 * A section of an indexed list: its title and the list position where it starts.
 */
public class SectionIndexerItem {
	public String name;
	public int index;

	public SectionIndexerItem(String name, int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public String toString() {
		return name;
	}
}
