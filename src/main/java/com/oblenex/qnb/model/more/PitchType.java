/*
 * Enumerates five pitch kinds plus a DEFAULT constant.
 */
package com.oblenex.qnb.model.more;

public enum PitchType {
	PITCH_PAPER,
	PITCH_COVER,
	PITCH_TISSUE,
	PITCH_DELAY,
	PITCH_Handkerchief,
	DEFAULT
}
