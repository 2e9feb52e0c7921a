/*
 * Stand-in for com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition of the planning API: a parsed quick-query condition that plan elements are tested against.
 */
package com.ibm.team.apt.api.ui.quickquery;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;

public interface IQuickQueryCondition extends IPlanningAttributeDependent {

	/** Whether <code>element</code> meets the condition. */
	boolean evaluate(IPlanElement element);

	/** Whether <code>element</code> carries the attributes the condition reads. */
	boolean canEvaluate(IPlanElement element);

	/** Whether <code>other</code> is the same condition. */
	boolean isEqual(IQuickQueryCondition other);

	/** The attributes the condition reads. */
	IPlanningAttributeIdentifier[] getDependentAttributes();

	/** The conditions this one is made of. */
	IQuickQueryCondition[] getSubConditions();
}
