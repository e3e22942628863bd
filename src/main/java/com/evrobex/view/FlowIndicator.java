package com.evrobex.view;

/**
 * Interface which allows {@link ViewFlow} to set page-count and current
 * position in the Implementation of {@link CircleFlowIndicator} into the
 * {@link ViewFlow} to exchange the page-number-field to a rounded-flow design.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Callback which will be triggered out of ViewFlow out of the method
	 * 'onScrolled' when {@link CircleFlowIndicator} should be invalidated.
	 * 
	 * @param h
	 *            horizontal scroll-position of ViewFlow
	 * @param v
	 *            vertical scroll-position of ViewFlow (not needed for
	 *            horizontal fling)
	 * @param oldh
	 *            previous horizontal scroll-position of ViewFlow
	 * @param oldv
	 *            previous vertical scroll-position of ViewFlow (not needed for
	 *            horizontal fling)
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Callback witch set the {@link FlowIndicator} into
	 * {@link ViewFlow#setFlowIndicator}.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

}
