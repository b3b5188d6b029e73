package ru.lanlaren.acontactnext.dataitems;

/**
 * One entry of a reorderable menu list: what it stands for (id), its title (a string resource),
 * whether it is shown (checked) and its place in the list (order). Lists sort by order.
 */
public class OrderedListItem implements Comparable<OrderedListItem> {

	public int id;
	public int nameID;
	public boolean checked;
	public int order;

	public OrderedListItem(int id, int nameID, boolean checked, int order) {
		this.id = id;
		this.nameID = nameID;
		this.checked = checked;
		this.order = order;
	}

	@Override
	public int compareTo(OrderedListItem another) {
		return Integer.compare(order, another.order);
	}
}
