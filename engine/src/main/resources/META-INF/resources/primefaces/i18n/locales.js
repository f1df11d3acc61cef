/* The month and day names of the page's locale (PrimeFaces.settings.locale) for PrimeFaces' date
   components, in the browser's words (Intl); the other texts stay those of en_US. */
if (window.PrimeFaces && !PrimeFaces.locales[PrimeFaces.settings.locale]) {
  (function(locale) {
    function names(count, date, options) {
      var format = new Intl.DateTimeFormat(locale.replace('_', '-'), options), result = [];
      for (var i = 0; i < count; i++) {
        result.push(format.format(date(i)));
      }
      return result;
    }
    function month(i) { return new Date(2000, i, 1); }
    function day(i) { return new Date(2000, 0, 2 + i); } // 2 January 2000: a Sunday
    PrimeFaces.locales[locale] = Object.assign({}, PrimeFaces.locales['en_US'], {
      monthNames: names(12, month, {month: 'long'}),
      monthNamesShort: names(12, month, {month: 'short'}),
      dayNames: names(7, day, {weekday: 'long'}),
      dayNamesShort: names(7, day, {weekday: 'short'}),
      dayNamesMin: names(7, day, {weekday: 'narrow'})
    });
  })(PrimeFaces.settings.locale);
}
