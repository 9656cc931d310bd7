// Stand-in for kankan.wheel.widget.OnWheelChangedListener (the kankan Android Wheel widget):
// told when the current item of a WheelView changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
