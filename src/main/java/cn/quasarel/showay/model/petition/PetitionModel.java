/*
 * Serializable model holding a single private integer field named petitioned.
 */
package cn.quasarel.showay.model.petition;

import java.io.Serializable;

public class PetitionModel implements Serializable {
	private int petitioned;
}
