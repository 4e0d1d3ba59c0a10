package app.model;

/**
 * Posted when the user sets the hours of the scheduled dark mode: from startHour:startMin to
 * endHour:endMin (24-hour clock).
 */
public class TimeSetEvent {
   public final int startHour;
   public final int startMin;
   public final int endHour;
   public final int endMin;

   public TimeSetEvent(int startHour, int startMin, int endHour, int endMin) {
      this.startHour = startHour;
      this.startMin = startMin;
      this.endHour = endHour;
      this.endMin = endMin;
   }
}
