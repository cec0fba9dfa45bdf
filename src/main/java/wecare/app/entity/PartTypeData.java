/*
 * A single mutable selection flag for one grid item, false until set.
 */
package wecare.app.entity;

/**
 * Selection state of a maintenance item in a grid.
 */
public class PartTypeData {
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
