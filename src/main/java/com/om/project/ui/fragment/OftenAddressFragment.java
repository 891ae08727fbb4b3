/*
 * An empty BaseFragment subclass that adds no views, fields or behaviour.
 */
package com.om.project.ui.fragment;

public class OftenAddressFragment extends BaseFragment {
}
