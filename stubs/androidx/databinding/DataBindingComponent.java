// Stand-in for the data-binding runtime's DataBindingComponent (the runtime is not served):
// the optional component handed to bindings; nothing here uses one.
package androidx.databinding;

public interface DataBindingComponent {
}
