/*
 * Empty subclass; inherits all behaviour from DcBaseActivity unchanged.
 */
package com.prilelor.pluginapk;

import com.plugin.standard.DcBaseActivity;

public class JYSLIUserPluginImpl extends DcBaseActivity {
}
