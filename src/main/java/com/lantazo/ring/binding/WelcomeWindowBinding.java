package com.lantazo.ring.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lantazo.vendor.R;

/**
 * Binding of the first screen's layout (welcome_window).
 */
public class WelcomeWindowBinding extends ViewDataBinding {

    public final TextView copyrightText;
    public final LinearLayout optionalLayout;
    public final LinearLayout continueLayout;
    public final TextView englishLanguageText;
    public final TextView bengaliLanguageText;

    public WelcomeWindowBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, since nothing in this binding is observed.
        super(bindingComponent, root, 0);
        copyrightText = root.findViewById(R.id.copyright_text);
        optionalLayout = root.findViewById(R.id.optional_layout);
        continueLayout = root.findViewById(R.id.continue_layout);
        englishLanguageText = root.findViewById(R.id.english_language_text);
        bengaliLanguageText = root.findViewById(R.id.bengali_language_text);
        // Tags the root so the data binding library can map the view back to this binding.
        setRootTag(root);
    }

    /**
     * Nothing to evaluate: the layout has no binding expressions handled here.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so the data binding library never schedules a rebind for this binding.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
