package selection;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;

/**
 * Holder of the stylus engine's lasso selection and of the data it copied.
 */
public interface LassoSelectHolder {
    void setLassoSelectInfo(IHnSelectionData selectionData);

    void setSelection(IHnSelection selection);
}
