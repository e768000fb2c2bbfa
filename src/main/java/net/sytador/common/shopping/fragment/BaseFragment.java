package net.sytador.common.shopping.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the shopping fragments (the legacy home fragment extends it).
 */
public class BaseFragment extends Fragment {
}
