// Stand-in for the engine's business calendar; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.application.calendar;

public interface IDefaultBusinessCalendar
{
}
