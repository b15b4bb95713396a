/*
 * Holds a mutable LocalDateTime. parse accepts ISO dates with or without a time. addDays and
 * addMonths replace the held value, and format prints it with a DateTimeFormatter pattern, so
 * calls work on whatever earlier moves left behind.
 */
package MiteRen;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/** A date and time that can be parsed, moved by days or months and formatted. */
public class DateParser {

    private LocalDateTime value;

    private DateParser(LocalDateTime value) {
        this.value = value;
    }

    public static DateParser parse(String text, boolean timeRequired, boolean timeAllowed) throws ServiceException {
        // A null text becomes empty, which fails to parse and gives code 500 like any other bad
        // input.
        String trimmed = text == null ? "" : text.trim();
        try {
            // Trimmed input longer than ten characters is read as a date-time, and a space may
            // stand in for the "T" separator. Shorter input is read as a plain date at midnight.
            return new DateParser(trimmed.length() > 10 ? LocalDateTime.parse(trimmed.replace(' ', 'T')) : LocalDate.parse(trimmed).atStartOfDay());
        } catch (DateTimeParseException e) {
            throw ErrorFactory.create("500", "{0} is not a valid date", text);
        }
    }

    public static DateParser now() {
        return new DateParser(LocalDateTime.now());
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    public void addMonths(int months) {
        // plusMonths clamps to the last valid day when the target month is shorter.
        value = value.plusMonths(months);
    }

    public String format(String pattern) {
        return value.format(DateTimeFormatter.ofPattern(pattern));
    }
}
