/*
 * Collects a card number, expiry and CVV, checks each field when it loses focus, and hands a
 * Braintree CardBuilder to the hosting SGNewPackageA. onCreateView registers this fragment as
 * focus listener on the three SGEditText fields, and onFocusChange is the one place that sets the
 * three validity flags and then enables or dims the save button from them. A click on save first
 * clears focus so the last edited field gets checked, then rereads the flags before building the
 * card. The expiry watcher inserts a separator while the user types and the number watcher formats
 * the number; both are stripped of whitespace before use. The host must implement
 * OnFragmentInteractionListener and must be an SGNewPackageA.
 */
package com.miradex.shargo.sender.newpackage;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.models.CardBuilder;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.GroupedInputFormatWatcher;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.custom_classes.SGListViewSectionHeader;
import com.miradex.shargo.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SGAddCardFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    private ConstraintLayout parentLayout;

    private SGListViewSectionHeader sectionHeader;

    private SGButton saveButton;

    private SGEditText cardNumberInput;
    private SGEditText expiryInput;
    private SGEditText cvvInput;

    private ImageView cardNumberIcon;
    private ImageView expiryIcon;
    private ImageView cvvIcon;

    private TextWatcher cardNumberWatcher;
    private TextWatcher expiryWatcher;

    /**
     * The flags start false, so the save button stays dimmed until every field has been focused
     * and left with valid content; only onFocusChange changes them.
     */
    boolean cardNumberValid;
    boolean expiryValid;
    boolean cvvValid;

    /**
     * Clearing focus fires onFocusChange with hasFocus false on that field and so validates it;
     * only one field can hold focus, so at most one is affected.
     */
    private void clearInputFocus() {
        if (cardNumberInput.hasFocus()) {
            cardNumberInput.clearFocus();
        } else if (expiryInput.hasFocus()) {
            expiryInput.clearFocus();
        } else if (cvvInput.hasFocus()) {
            cvvInput.clearFocus();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails at attach time with a RuntimeException
        // rather than later.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {

        if (v == saveButton) {

            // Dropping focus runs the focused field's validation before the flags are read.
            clearInputFocus();
            if (!(cardNumberValid && cvvValid && expiryValid)) {
                return;
            }

            // Whitespace is stripped so the expiry text "07 / 27" built by the watcher becomes
            // "07/27" for expirationDate, and the number loses any spacing the grouping watcher
            // added.
            String cardNum = cardNumberInput.getText().toString().replaceAll("\\s+", "");
            String date = expiryInput.getText().toString().replaceAll("\\s+", "");
            String cvv = cvvInput.getText().toString();

            // The builder goes to the activity's saveCard, which tokenizes it; the cast ties this
            // fragment to SGNewPackageA as host.
            CardBuilder cardBuilder = new CardBuilder()
                    .cardNumber(cardNum)
                    .expirationDate(date)
                    .cvv(cvv);

            ((SGNewPackageA)getActivity()).saveCard(cardBuilder);

        } else {
            // Any other view whose clicks reach this listener only hides the soft keyboard, using
            // that view's window token.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_sgadd_card, container, false);

        // Focus changes of the root view land in the else branches of onFocusChange, which hide
        // the keyboard.
        rootView.setOnFocusChangeListener(this);


        //set up toolbar
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.add_card_toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // As support action bar, the toolbar's navigation icon raises android.R.id.home, which the
        // host activity turns into a back press.
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.cross_white);

        parentLayout = (ConstraintLayout)rootView.findViewById(R.id.parent_add_card_layout);
        // Tapping empty space in the form drops focus, validating the field that had it, and hides
        // the keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputFocus();
                AppUtils.hideKeyboard(getActivity());
            }
        });

        sectionHeader = (SGListViewSectionHeader)rootView.findViewById(R.id.card_data_header_id);
        sectionHeader.setBottomShadowVisible(false);

        saveButton = (SGButton)rootView.findViewById(R.id.save_card_button);
        saveButton.setOnClickListener(this);
        saveButton.setClickable(false); //активируется только после того, как пройдена валидация полей ввода
        saveButton.setAlpha(0.5f);

        cardNumberInput = (SGEditText)rootView.findViewById(R.id.add_card_num_id);
        expiryInput = (SGEditText)rootView.findViewById(R.id.add_card_date_id);
        cvvInput = (SGEditText)rootView.findViewById(R.id.add_card_cvv_id);

        expiryWatcher = new TextWatcher() {

            // Length before each edit, read from the field itself, lets onTextChanged tell typing
            // from deleting.
            int previous_length = 0;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previous_length = expiryInput.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String checkString = expiryInput.getText().toString();

                    // Typing "0" then "7" grows the text from 1 to 2, so it becomes "07 / ". The
                    // append fires this watcher again, but then the old length is 2 and the new is
                    // 5, so nothing more is added; deleting back to "07" comes from length 3 and
                    // adds nothing.
                    if (checkString.length() == 2 && previous_length < checkString.length()) {
                        expiryInput.append(" / ");
                    }

            }

            @Override
            public void afterTextChanged(Editable editable) { }
        };

        // The watcher gets the field it formats; validation later measures this formatted text.
        cardNumberWatcher = new GroupedInputFormatWatcher(cardNumberInput);

        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        expiryInput.addTextChangedListener(expiryWatcher);

        // All three fields share this fragment's onFocusChange, which tells them apart by
        // identity.
        cardNumberInput.setOnFocusChangeListener(this);
        expiryInput.setOnFocusChangeListener(this);
        cvvInput.setOnFocusChangeListener(this);

        cardNumberInput.setPropagateBackClick(false);
        expiryInput.setPropagateBackClick(false);
        cvvInput.setPropagateBackClick(false);

        cardNumberIcon = (ImageView)rootView.findViewById(R.id.card_icon_1);
        expiryIcon = (ImageView)rootView.findViewById(R.id.card_icon_2);
        cvvIcon = (ImageView)rootView.findViewById(R.id.card_icon_3);

        cardNumberIcon.setImageResource(R.drawable.card_orange);
        expiryIcon.setImageResource(R.drawable.card_orange);
        cvvIcon.setImageResource(R.drawable.card_orange);

        // Warm grey is the idle look: focus turns an icon dark grey and a filled field on focus
        // loss clears the tint.
        AppUtils.tintWarmGrey(getContext(), cardNumberIcon);
        AppUtils.tintWarmGrey(getContext(), expiryIcon);
        AppUtils.tintWarmGrey(getContext(), cvvIcon);


        // The keyboard back key on a focused field hides the keyboard and clears focus, so the
        // field is validated just as if the user had tapped elsewhere; the other two fields get
        // the same handling below.
        cardNumberInput.setKeyboardBackListener(new SGEditText.OnKeyboardBackListener() {
            @Override
            public void OnKeyboardBackListener() {
                if(cardNumberInput.hasFocus()) {
                    AppUtils.hideKeyboard(getActivity());
                    cardNumberInput.clearFocus();
                }
            }
        });

        expiryInput.setKeyboardBackListener(new SGEditText.OnKeyboardBackListener() {
            @Override
            public void OnKeyboardBackListener() {
                if(expiryInput.hasFocus()) {
                    AppUtils.hideKeyboard(getActivity());
                    expiryInput.clearFocus();
                }
            }
        });


        cvvInput.setKeyboardBackListener(new SGEditText.OnKeyboardBackListener() {
            @Override
            public void OnKeyboardBackListener() {
                if(cvvInput.hasFocus()) {
                    AppUtils.hideKeyboard(getActivity());
                    cvvInput.clearFocus();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus only restyles the field in dark grey and changes no flag, though the save
        // button state is still recomputed at the end.
        if (hasFocus) {

            if (v.equals(cardNumberInput)) {

                AppUtils.tintDarkGrey(getContext(), cardNumberIcon);
                cardNumberInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));

            } else if (v.equals(cvvInput)) {

                AppUtils.tintDarkGrey(getContext(), cvvIcon);
                cvvInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));

            } else if (v.equals(expiryInput)) {

                AppUtils.tintDarkGrey(getContext(), expiryIcon);
                expiryInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));
            } else {
                //we should hide the keyboard if click on any area outside of editText fields
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(expiryInput.getWindowToken(), 0);

            }

        } else {

            if (v.equals(cardNumberInput)) {

                // Each flag is set true first and cleared on any failure; an empty field returns
                // to the warm grey idle look and counts as invalid.
                cardNumberValid = true;
                if (cardNumberInput.getText().toString().trim().length() > 0) {

                    cardNumberIcon.clearColorFilter();
                    cardNumberInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));

                    // The length is that of the displayed, trimmed text, so separators inserted by
                    // the number watcher count toward the 19-character minimum.
                    if (cardNumberInput.getText().toString().trim().length() < 19) {
                        cardNumberInput.setError(getString(R.string.cardnum_error_text));
                        cardNumberValid = false;
                    }

                } else {

                    AppUtils.tintWarmGrey(getContext(), cardNumberIcon);
                    cardNumberInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_warm_grey_color));
                    cardNumberValid = false;
                }

            } else if (v.equals(cvvInput)) {

                cvvValid = true;
                if (cvvInput.getText().toString().trim().length() > 0) {

                    cvvIcon.clearColorFilter();
                    cvvInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));

                    // At least 3 characters after trimming are needed; longer input passes this
                    // check.
                    if (cvvInput.getText().toString().trim().length() < 3) {
                        cvvInput.setError(getString(R.string.cvv_error_text));
                        cvvValid = false;
                    }
                } else {

                    AppUtils.tintWarmGrey(getContext(), cvvIcon);
                    cvvInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_warm_grey_color));
                    cvvValid = false;
                }

            } else if (v.equals(expiryInput)) {

                expiryValid = true;
                // Unlike the other fields this test does not trim, so a field of only spaces
                // counts as filled; stripped it has no "/", so it gets the date error.
                if (expiryInput.getText().toString().length() > 0) {

                    expiryIcon.clearColorFilter();
                    expiryInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));

                    String dateString = expiryInput.getText().toString().replaceAll("\\s+", "");
                    boolean validDate = false; //заранее считаем дату недействительной

                    //Если поле полностью заполнено
                    if (dateString.contains("/") && dateString.length() == 5) {

                        // With "07/27" the parts are "07" and "27"; the month must then be 1 to 12
                        // before the date is parsed.
                        String[] parts = dateString.split("/"); //массив строк, разбитых по символу "/"

                        if (!parts[0].equals("") && !parts[1].equals("")) {
                            //установленный год не может быть в прошлом, а месяц - больше 12
                            int month = Integer.parseInt(parts[0]);
                            Integer year = Integer.parseInt(parts[1]);

                            if (!(month > 12) && !(month <= 0)) {

                                // The stripped text is parsed with the pattern MM/yy, and
                                // SimpleDateFormat itself places the two-digit year in a century.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
                                try {

                                    //берем несколько вспомогательных дат - для сравнения текущей и указанной пользователем
                                    Date inputDate = formatter.parse(dateString);
                                    Date todayDate = new Date();

                                    // Both dates are moved to the first of their month at the same
                                    // clock time, so the comparison below is by month only.
                                    Calendar calendar1 = Calendar.getInstance();
                                    calendar1.setTime(inputDate);
                                    calendar1.set(Calendar.DAY_OF_MONTH, 1); //начало месяца, чтобы считать истечение срока действия только при переходе месяца
                                    calendar1.set(Calendar.HOUR_OF_DAY, 1); //также включим время, чтобы не было сюрпризов
                                    calendar1.set(Calendar.MINUTE, 1);
                                    calendar1.set(Calendar.SECOND, 1);
                                    calendar1.set(Calendar.MILLISECOND, 1);

                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.setTime(todayDate);
                                    calendar2.set(Calendar.DAY_OF_MONTH, 1);
                                    calendar2.set(Calendar.HOUR_OF_DAY, 1);
                                    calendar2.set(Calendar.MINUTE, 1);
                                    calendar2.set(Calendar.SECOND, 1);
                                    calendar2.set(Calendar.MILLISECOND, 1);

                                    // The card passes unless today's month is later: today
                                    // anywhere in month 07 of the entered year normalizes to the
                                    // same instant as 07/yy and passes, while month 08 of that
                                    // year comes after it and fails, so a card stays usable
                                    // through its expiry month.
                                    if (!calendar2.after(calendar1)) {
                                        validDate = true;
                                    }

                                } catch (ParseException e) {
                                    // A parse failure leaves validDate false, so the field shows
                                    // the date error.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (!validDate) {
                        expiryInput.setError(getString(R.string.date_error_text));
                        expiryValid = false;
                    }
                } else {

                    AppUtils.tintWarmGrey(getContext(), expiryIcon);
                    expiryInput.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_warm_grey_color));
                    expiryValid = false;
                }

            } else {

                //we should hide the keyboard if click on any area outside of editText fields
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(expiryInput.getWindowToken(), 0);
            }
        }

        // This runs after every focus change, gained or lost, so the save button always mirrors
        // the three current flags.
        if (cardNumberValid && cvvValid && expiryValid) {

            saveButton.setClickable(true);
            saveButton.setAlpha(1.0f);

        } else {

            saveButton.setClickable(false);
            saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the soft keyboard; any field in this view serves, as they share
        // one window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cardNumberInput.getWindowToken(), 0);
    }
}
