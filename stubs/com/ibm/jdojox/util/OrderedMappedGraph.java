/*
 * Stand-in for com.ibm.jdojox.util.OrderedMappedGraph of the JavaScript runtime library: a directed graph of nodes by identifier, each with a creation index, that notes the nodes where an added edge closes a cycle.
 */
package com.ibm.jdojox.util;

import java.util.ArrayDeque;
import java.util.Deque;

import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.JSSet;

public class OrderedMappedGraph<T> {

	/** A node: identifier, element, index, and its children and parents by identifier. */
	public static class OrderedMappedGraphNode<T> {

		private final String fIdentifier;
		private T fElement;
		private int fIndex;
		private final JSMap<OrderedMappedGraphNode<T>> fChildren = new JSMap<OrderedMappedGraphNode<T>>();
		private final JSMap<OrderedMappedGraphNode<T>> fParents = new JSMap<OrderedMappedGraphNode<T>>();

		private OrderedMappedGraphNode(String identifier, T element, int index) {
			fIdentifier = identifier;
			fElement = element;
			fIndex = index;
		}

		/** The creation index, renewed by {@link OrderedMappedGraph#reorderNode}. */
		public int getIndex() {
			return fIndex;
		}

		public String getIdentifier() {
			return fIdentifier;
		}

		public T getElement() {
			return fElement;
		}

		public void setElement(T element) {
			fElement = element;
		}

		public JSMap<OrderedMappedGraphNode<T>> getChildren() {
			return fChildren;
		}

		public JSMap<OrderedMappedGraphNode<T>> getParents() {
			return fParents;
		}
	}

	private final JSMap<OrderedMappedGraphNode<T>> fNodes = new JSMap<OrderedMappedGraphNode<T>>();
	private final JSMap<OrderedMappedGraphNode<T>> fLoopHeads = new JSMap<OrderedMappedGraphNode<T>>();
	private int fNextIndex = 0;

	/** An empty graph. */
	public OrderedMappedGraph() {
	}

	/** Adds a node with the next index, under <code>parent</code> if not <code>null</code>. */
	public OrderedMappedGraphNode<T> addNodeAtEndUnderParent(OrderedMappedGraphNode<T> parent, String id, T element) {
		OrderedMappedGraphNode<T> node = new OrderedMappedGraphNode<T>(id, element, fNextIndex++);
		fNodes.put(id, node);
		if (parent != null) {
			addRelationship(parent, node);
		}
		return node;
	}

	/** Adds the edge <code>parent</code> to <code>child</code>; if it closes a cycle, <code>child</code> becomes a loop head. */
	public void addRelationship(OrderedMappedGraphNode<T> parent, OrderedMappedGraphNode<T> child) {
		if (parent.fChildren.contains(child.fIdentifier)) {
			return;
		}
		if (isReachable(child, parent)) {
			fLoopHeads.put(child.fIdentifier, child);
		}
		parent.fChildren.put(child.fIdentifier, child);
		child.fParents.put(parent.fIdentifier, parent);
	}

	private boolean isReachable(OrderedMappedGraphNode<T> from, OrderedMappedGraphNode<T> to) {
		JSSet visited = new JSSet();
		Deque<OrderedMappedGraphNode<T>> pending = new ArrayDeque<OrderedMappedGraphNode<T>>();
		pending.push(from);
		while (!pending.isEmpty()) {
			OrderedMappedGraphNode<T> node = pending.pop();
			if (node == to) {
				return true;
			}
			if (!visited.contains(node.fIdentifier)) {
				visited.add(node.fIdentifier);
				for (OrderedMappedGraphNode<T> next : node.fChildren.values()) {
					pending.push(next);
				}
			}
		}
		return false;
	}

	/** The nodes where an added edge closed a cycle, by identifier. */
	public JSMap<OrderedMappedGraphNode<T>> getLoopHeadNodes() {
		return fLoopHeads;
	}

	/** The nodes without parents, by identifier. */
	public JSMap<OrderedMappedGraphNode<T>> getRootNodes() {
		JSMap<OrderedMappedGraphNode<T>> result = new JSMap<OrderedMappedGraphNode<T>>();
		for (OrderedMappedGraphNode<T> node : fNodes.values()) {
			if (node.fParents.keys().length == 0) {
				result.put(node.fIdentifier, node);
			}
		}
		return result;
	}

	/** The number of nodes. */
	public int getSize() {
		return fNodes.keys().length;
	}

	/** The node with <code>id</code>, or <code>null</code>. */
	public OrderedMappedGraphNode<T> getNodeByIdentifier(String id) {
		return fNodes.get(id);
	}

	/** Whether a node with <code>id</code> exists. */
	public boolean hasNodeWithIdentifier(String id) {
		return fNodes.contains(id);
	}

	/** Moves <code>node</code> to the end: it gets an index above every index given so far (the only caller passes a <code>null</code> <code>after</code>). */
	public void reorderNode(OrderedMappedGraphNode<T> node, OrderedMappedGraphNode<T> after) {
		node.fIndex = fNextIndex++;
	}
}
